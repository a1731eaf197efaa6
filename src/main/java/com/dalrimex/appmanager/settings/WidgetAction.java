package com.dalrimex.appmanager.settings;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;

import lib.core.identifiers.Identifiable;
import lib.core.identifiers.IdentifiableMatcher;
import lib.core.identifiers.IdentifiableRegistry;
import lib.core.identifiers.IdentifiableResolver;

import java.lang.reflect.Type;

/**
 * Defines a set of actions that can be performed by a widget.
 */

public enum WidgetAction implements Identifiable
{
	/**
	 * Each flag is a distinct single bit; the static block rejects duplicates.
	 */
	NotSpecified(0x100),

	Disable(0x400),

	Enable(0x1000),

	Toggle(0x4000);

	/**
	 * Id of this action.
	 */

	public final int flag;

	/**
	 * All the {@link WidgetAction} values mapped by id.
	 */

	public final static SparseArray<WidgetAction> BY_FLAG = new SparseArray<>();

	// Cache all the Objects in a static block for easy access and validate the data
	static
	{
		// A duplicate flag makes class initialization fail with IllegalStateException.
		for(WidgetAction widgetAction : values())
		{
			if(BY_FLAG.get(widgetAction.flag, null)!=null)
				throw new IllegalStateException(WidgetAction.class.getName() + " contains duplicate ids");
			BY_FLAG.put(widgetAction.flag, widgetAction);
		}

		// The resolver is registered whenever the enum class is initialized, in addition to its
		// AutoService declaration.
		IdentifiableRegistry.register(new WidgetActionResolver());
	}

	/**
	 * Creates a new instance of {@link WidgetAction}.
	 *
	 * @param flag Id of this {@link WidgetAction}.
	 */

	WidgetAction(int flag)
	{
		this.flag = flag;
	}

	@Override
	public int getId()
	{
		return flag;
	}

	@NonNull
	@Override
	public String getLabel(@NonNull Context context)
	{
		switch(this)
		{
			case Disable:
				return "Disable";
			case Enable:
				return "Enable";
			case NotSpecified:
				return "Not specified";
			case Toggle:
				return "Toggle";
		}

		// Reached only if a constant has no case above; any new constant needs a label.
		throw new IllegalArgumentException("No string available for " + this);
	}

	@Override
	public boolean matches(int flag)
	{
		return IdentifiableMatcher.matches(this, flag);
	}

	/**
	 * {@link IdentifiableResolver} for {@link WidgetAction}.
	 */

	@AutoService(IdentifiableResolver.class)
	public static final class WidgetActionResolver implements IdentifiableResolver
	{
		@Override
		public Type getType()
		{
			return WidgetAction.class;
		}

		@Override
		public Identifiable resolve(int flag, @NonNull Identifiable defaultValue)
		{
			// Unknown flags resolve to the given default; a default that is not a WidgetAction
			// throws ClassCastException.
			return BY_FLAG.get(flag, (WidgetAction) defaultValue);
		}

	}

}
