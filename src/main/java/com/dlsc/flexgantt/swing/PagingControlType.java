package com.dlsc.flexgantt.swing;

/**
 * The types of the controls of a paging control panel, in the order they
 * are laid out.
 * 
 * @see PagingControlPanel
 * @see PagingControl
 */
public enum PagingControlType {

	/** Goes to the first page. */
	BEGINNING,

	/** Goes to the previous page. */
	EARLIER,

	/** Selects a page from a list. */
	CUSTOM,

	/** Goes to the next page. */
	LATER,

	/** Goes to the last page. */
	END
}
