/*
 * Builds a resizable dialog where the user picks a space and types a topic or question of up to
 * 300 characters; callers read both back through getters after it closes. createDialogArea loads
 * every space once and lays out label/control pairs in a two-column grid; if there are none, it
 * reports an error and leaves the area empty. The combo and text listeners store the selection and
 * text in fields and recheck the OK button, which is enabled only when a space is chosen and the
 * question is non-empty.
 */
package com.veldedex.ui.command;

import com.google.common.base.Strings;
import com.veldedex.domain.entity.Space;
import com.veldedex.domain.repository.ISpaceRepo;
import com.veldedex.ui.notification.VeldedexNotifier;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog box to create a question/topic in API for asking feedback to team.
 *
 */
public class IdentifyQuestionDialog extends TitleAreaDialog {

	/**
	 * Character cap applied to the question field with setTextLimit.
	 */
	private static final int 	QUESTION_MAX_LENGTH = 300;
	private Text 				questionField;
	/**
	 * Copies of widget state kept by the listeners so getSpace and getQuestionContent still answer
	 * once the widgets are disposed; both are null until first set.
	 */
	private Space 				space;
	private String 				questionContent;
	private List<Space>			spaces;
	private ISpaceRepo			spaceRepo;

	public IdentifyQuestionDialog(Shell parentShell, ISpaceRepo spaceRepo) {
		super(parentShell);
		this.spaceRepo = spaceRepo;
	}

	@Override
	public void create() {
		super.create();
		setTitle("Veldedex");
		setMessage("Create a new topic / question to discuss with your team", IMessageProvider.INFORMATION);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);

		// Get all spaces from repo. If there is none, notify the user
		spaces = this.spaceRepo.getAllSpaces();
		// With no spaces the area is disposed and returned before the combo and text field are
		// built.
		if(spaces.size() == 0) {
			VeldedexNotifier.notifyUserError("You don't have any space yet in your organization. Please create or join an existing space");
			area.dispose();
			return area;
		}

		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(2, false);
		container.setLayout(layout);

		// List spaces and question fields
		initSpaceComboList(container);
		initQuestionContentField(container);
		updateValidationButtonStatus();

		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		createButton(parent, IDialogConstants.OK_ID, "Submit to Veldedex", false);
		// Submit starts disabled until a space is chosen and the question is non-empty.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		getButton(IDialogConstants.OK_ID).setTouchEnabled(false);
	}

	private void updateValidationButtonStatus() {
		// A question made only of spaces or newlines passes, since only null and "" are rejected;
		// with no OK button yet, the method logs to standard error instead.
		if (getButton(IDialogConstants.OK_ID) != null) {
			// Activate button when space and question content are set
			boolean enabledButton = null != space && !Strings.isNullOrEmpty(questionContent);
			getButton(IDialogConstants.OK_ID).setEnabled(enabledButton);
		} else {
			System.err.println("OK_ID button is null");
		}
	}

	/********************
	 * Space management *
	 ********************/

	public void initSpaceComboList(Composite container) {
		Label spaceLabel = new Label(container, SWT.NONE);
		spaceLabel.setText("Space");

		Combo spacesList = new Combo (container, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData dataSpace = new GridData();
		dataSpace.grabExcessHorizontalSpace = true;
		dataSpace.horizontalAlignment = GridData.FILL;
		spacesList.setLayoutData(dataSpace);

		// Names are sorted with case-sensitive String.compareTo, so combo positions differ from
		// the order of the spaces list and a selection is resolved by name.
		spaces.stream().sorted((s1,s2) -> s1.getName().compareTo(s2.getName())).forEach(s -> spacesList.add(s.getName()));

		spacesList.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Combo combo = (Combo)e.getSource();
				space =  getSpaceFromName(combo.getText());
				updateValidationButtonStatus();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
	}

	/**
	 * Null or empty names give null; otherwise it returns the first space in loaded order with
	 * that exact name. The read-only combo offers only names from this list, so a match is
	 * present.
	 */
	private Space getSpaceFromName(String spaceName) {
		if (Strings.isNullOrEmpty(spaceName)) {
			return null;
		}
		return spaces.stream().filter(s -> s.getName().equals(spaceName)).findFirst().get();
	}

	/***************************
	 * Question fields manager *
	 ***************************/



	public void initQuestionContentField(Composite container) {
		Label questionLabel = new Label(container, SWT.NONE);
		questionLabel.setText("Enter your topic / question");

		questionField = new Text(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		questionField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		questionField.setTextLimit(QUESTION_MAX_LENGTH);
		// Each edit stores the new text and rechecks the OK button, because the question is
		// required.
		questionField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateQuestionContent();
				updateValidationButtonStatus();
			}
		});

		GridData dataQuestion = new GridData();
		dataQuestion.grabExcessHorizontalSpace = true;
		dataQuestion.horizontalAlignment = GridData.FILL;
		// Five text lines tall: the line height times five.
		dataQuestion.heightHint = questionField.getLineHeight() * 5;
		questionField.setLayoutData(dataQuestion);
	}

	private void updateQuestionContent() {
		questionContent = questionField.getText();
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	// Getter selected space and question content sent to API
	public Space getSpace() {
		return space;
	}

	public String getQuestionContent() {
		return questionContent;
	}

}
