package com.rendador;

/**
 * Asks the management page to delete the selected items.
 */
public class DeleteSelectedEvent {
}
