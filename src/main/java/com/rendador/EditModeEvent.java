package com.rendador;

/**
 * Switches the edit mode of the management page.
 */
public class EditModeEvent {

    public int editMode;

    public EditModeEvent(int editMode) {
        this.editMode = editMode;
    }
}
