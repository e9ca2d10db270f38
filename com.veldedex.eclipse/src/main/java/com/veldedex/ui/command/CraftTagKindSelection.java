/*
 * Builds a labelled pair of radio buttons and records which one is selected in a field that
 * outlives the widgets.
 */
package com.veldedex.ui.command;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Radio buttons to choose whether the example is a positive or a negative one.
 * The choice is kept after the dialog's widgets are disposed.
 */
public class CraftTagKindSelection {

	/**
	 * Positive until the user picks the negative button.
	 */
	private boolean isPositive = true;

	public void setPositiveNegativeRadioTag(Composite container) {
		Label kindLabel = new Label(container, SWT.NONE);
		kindLabel.setText("Kind of example");

		Composite radios = new Composite(container, SWT.NONE);
		radios.setLayout(new RowLayout(SWT.HORIZONTAL));
		final Button positiveButton = new Button(radios, SWT.RADIO);
		positiveButton.setText("Positive");
		// Both buttons start from the stored value, so building the widgets again shows the last
		// choice.
		positiveButton.setSelection(isPositive);
		Button negativeButton = new Button(radios, SWT.RADIO);
		negativeButton.setText("Negative");
		negativeButton.setSelection(!isPositive);

		SelectionAdapter kindListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT fires this for the button losing the selection as well as for the one
				// gaining it. Reading the positive button's state gives the right value either
				// way.
				isPositive = positiveButton.getSelection();
			}
		};
		positiveButton.addSelectionListener(kindListener);
		negativeButton.addSelectionListener(kindListener);
	}

	/**
	 * Returns the last recorded choice, not the live widget state.
	 */
	public boolean isCurrentCraftTagPositive() {
		return isPositive;
	}
}
