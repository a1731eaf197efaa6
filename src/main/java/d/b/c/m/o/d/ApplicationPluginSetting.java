/*
 * Reads an operation id and a package list from the plug-in bundle. isComplete requires both to
 * have been found, so PluginSetting.isValid rejects a bundle that lacks either one.
 */
package d.b.c.m.o.d;

import android.os.Bundle;

import com.dalrimex.appmanager.components.models.Operation;
import com.dalrimex.appmanager.ui.plugins.PluginAction;

import d.b.c.m.o.PluginSetting;

import java.util.ArrayList;

/**
 * A plug-in setting that runs one operation on a list of packages. The bundle holds the
 * operation's id and the package names.
 */
public class ApplicationPluginSetting extends PluginSetting {
  public static final String EXTRA_OPERATION = "com.dalrimex.appmanager.extra.OPERATION";

  public static final String EXTRA_PACKAGES = "com.dalrimex.appmanager.extra.PACKAGES";

  public final Operation operation;

  public final ArrayList<String> packages;

  public ApplicationPluginSetting(final Bundle bundle) {
    super(PluginAction.Application);
    // A missing operation key is read as -1 before the byId lookup; isComplete then requires the
    // lookup to have found an operation.
    operation = Operation.byId.get(bundle.getInt(EXTRA_OPERATION, -1));
    // Null when the bundle has no package list under this key.
    packages = bundle.getStringArrayList(EXTRA_PACKAGES);
  }

  @Override
  protected boolean isComplete() {
    return operation != null && packages != null;
  }
}
