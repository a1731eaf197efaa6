/*
 * Renaming Application would stop saved bundles from matching, since they hold its name.
 */
package com.dalrimex.appmanager.ui.plugins;

/**
 * What a Locale/Tasker plug-in setting acts on. A setting's bundle stores it by name.
 */
public enum PluginAction
{
    Application
}
