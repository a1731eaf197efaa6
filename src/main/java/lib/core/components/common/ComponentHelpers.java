/*
 * Holds the one Moshi that serializes component operations and builds the localized result
 * messages of operations. Its factory routes every unannotated ArrayList through
 * ArrayListJsonAdapter. BaseService reads operation lists with this same serializer, so a list
 * written with it reads back the same way.
 */
package lib.core.components.common;

import android.content.Context;

import com.dalrimex.appmanager.components.models.Operation;
import com.dalrimex.moshi.ArrayListJsonAdapter;
import com.galsario.streamer.addon.knox.R;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import lib.core.resources.StringResources;

import java.util.ArrayList;
import java.util.Map;

/**
 * What the component operations share: their JSON form and their messages.
 */
public final class ComponentHelpers {
  /**
   * Moshi, which reads and writes an ArrayList with {@link ArrayListJsonAdapter}.
   */
  private static final Moshi jsonSerializer = new Moshi.Builder().add((type, annotations, moshi) ->
      annotations.isEmpty() && Types.getRawType(type) == ArrayList.class
          ? new ArrayListJsonAdapter<>(moshi.adapter(Types.collectionElementType(type, ArrayList.class))).nullSafe()
          : null).build();

  private ComponentHelpers() {
  }

  public static Moshi getJsonSerializer() {
    return jsonSerializer;
  }

  /**
   * The message that {@code operation} is done for {@code packages}, one name or a list.
   */
  public static String getOperationMessage(final Context context, final Operation operation, final String packages) {
    final int format;
    // Any operation other than Wipe, Disable or Enable, Uninstall included, gets the uninstalled
    // message.
    switch (operation) {
      case Wipe:
        format = R.string.operation_wiped_data;
        break;
      case Disable:
        format = R.string.operation_disabled;
        break;
      case Enable:
        format = R.string.operation_enabled;
        break;
      default:
        format = R.string.operation_uninstalled;
        break;
    }
    // The packages text fills the format's placeholder in StringResources.locale. For example, a
    // format like "%s uninstalled" with "Maps, Notes" gives "Maps, Notes uninstalled".
    return String.format(StringResources.locale, StringResources.getString(context, format), packages);
  }

  /**
   * {@code map.get(key)}, or {@code defaultValue} when the map holds no such key.
   */
  public static <K, V> V getOrDefault(final Map<K, V> map, final K key, final V defaultValue) {
    // containsKey is checked first, so a key mapped to null gives null, not the default.
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
}
