/*
 * Two constants naming a dialog's positive and negative buttons.
 */
package com.dalrimex.view;

/**
 * The buttons of a dialog.
 */
public enum Button
{
    POSITIVE,
    NEGATIVE
}
