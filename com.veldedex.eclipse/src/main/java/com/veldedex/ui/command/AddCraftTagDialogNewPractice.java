/*
 * Builds a resizable dialog where the user picks a space and names a practice, with an optional
 * description, regex, positive/negative kind and categories; callers read the choices back through
 * the getters after it closes. createDialogArea loads all spaces once and lays out label/control
 * pairs in a two-column grid; if there are none, it reports an error and leaves the area empty.
 * Widget listeners copy each text into a plain field and recheck the OK button, which allows
 * sending only when a space is chosen and the name is non-empty. Choosing a space reloads that
 * space's existing categories from the category repository, and double clicks move categories
 * between the current and existing lists.
 */
package com.veldedex.ui.command;

import com.google.common.base.Strings;
import com.veldedex.domain.entity.Space;
import com.veldedex.domain.repository.ICraftTagReferenceRepo;
import com.veldedex.domain.repository.ISpaceRepo;
import com.veldedex.ui.notification.VeldedexNotifier;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog box to send the selection as a practice example, with its space,
 * description, optional regex, kind and categories.
 *
 */
public class AddCraftTagDialogNewPractice extends TitleAreaDialog {

	/**
	 * Character caps applied with setTextLimit: 5000 for the description field and 100 on the next
	 * line for the regex field.
	 */
	private static final int 		DESCRIPTION_MAX_LENGTH = 5000;
	private static final int 		REGEX_MAX_LENGTH = 100;
	private Text 					craftTagReferenceNameField;
	private Text 					craftTagReferenceDescriptionField;
	private Text 					craftTagReferenceRegexField;
	private Text 					newCategoryTextField;
	private List 					categoriesToUseList;
	private List 					existingCategoriesList;
	/**
	 * Owns the positive/negative radio buttons; isPositive reads its current choice.
	 */
	private CraftTagKindSelection 	craftTagKindSelection;
	/**
	 * Plain copies of widget state, kept in step by the listeners so the getters still answer
	 * after the dialog closes and its widgets are disposed; each text value stays null until its
	 * control is first changed.
	 */
	private Space 					space;
	private String 					craftTagReferenceName;
	private String 					craftTagReferenceDescription;
	private String 					craftTagReferenceRegex;
	/**
	 * Snapshot of the current-categories list, replaced after each add or remove; starting as an
	 * empty array means getCategories never returns null.
	 */
	private String[] 				categories = new String[0];
	/**
	 * Loaded once in createDialogArea; the combo shows only names, so selections are mapped back
	 * to entries here by name.
	 */
	private java.util.List<Space>	spaces;
	private ISpaceRepo				spaceRepo;
	private ICraftTagReferenceRepo	craftTagReferenceRepo;

	public AddCraftTagDialogNewPractice(Shell parentShell, ISpaceRepo spaceRepo, ICraftTagReferenceRepo craftTagReferenceRepo) {
		super(parentShell);
		this.spaceRepo = spaceRepo;
		this.craftTagReferenceRepo = craftTagReferenceRepo;
	}

	@Override
	public void create() {
		// Title and message are set after super.create() because the title area widgets only exist
		// once the dialog has been created.
		super.create();
		setTitle("Veldedex");
		setMessage("Send selection as an existing practice example", IMessageProvider.INFORMATION);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);

		// Get all spaces. If there is none, notify the user
		spaces = this.spaceRepo.getAllSpaces();
		// With no spaces the area is disposed and returned at once, so none of the fields below
		// are built.
		if(spaces.size() == 0) {
			VeldedexNotifier.notifyUserError("You don't have any space yet in your organization. Please create or join an existing space");
			area.dispose();
			return area;
		}

		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Two columns: each init method adds a label in the left column and its control in the
		// right.
		GridLayout layout = new GridLayout(2, false);
		container.setLayout(layout);

		// List spaces, craft tag reference fields and positive negative button
		initSpaceComboList(container);
		initCraftTagReferenceTextNameField(container);
		initCraftTagReferenceTextDescriptionField(container);
		initCraftTagReferenceTextRegexField(container);
		initPositiveNegativeKind(container);
		initCategoriesFields(container);
		updateValidationButtonStatus();
		return area;
	}

    private void initPositiveNegativeKind(Composite container) {
        craftTagKindSelection = new CraftTagKindSelection();
        craftTagKindSelection.setPositiveNegativeRadioTag(container);
    }

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		createButton(parent, IDialogConstants.OK_ID, "Send example to Veldedex", false);
		// Sending starts disabled; updateValidationButtonStatus enables it once a space and a
		// non-empty name are present.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		getButton(IDialogConstants.OK_ID).setTouchEnabled(false);
	}

	/**
	 * A space must be chosen and the name must be non-empty; a whitespace-only name counts as
	 * non-empty because only null and "" are rejected. If the OK button does not exist yet, the
	 * method logs to standard error and changes nothing.
	 */
	private void updateValidationButtonStatus() {
		if (getButton(IDialogConstants.OK_ID) != null) {
			// Activate button when space and craft tag reference name is set
			boolean enabledButton = null != space && !Strings.isNullOrEmpty(craftTagReferenceName);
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

		// Read-only, so the text can only be one of the listed space names, which getSpaceFromName
		// relies on to find a match.
		Combo spacesList = new Combo (container, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData dataSpace = new GridData();
		dataSpace.grabExcessHorizontalSpace = true;
		dataSpace.horizontalAlignment = GridData.FILL;
		spacesList.setLayoutData(dataSpace);

		// Names are added in ascending String.compareTo order, which is case-sensitive with
		// uppercase before lowercase. Combo positions therefore do not line up with the spaces
		// list, so lookups go by name.
		spaces.stream().sorted((s1,s2) -> s1.getName().compareTo(s2.getName())).forEach(s -> spacesList.add(s.getName()));

		spacesList.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Combo combo = (Combo)e.getSource();
				// Re-resolves the space on every selection; categories are refreshed only when a
				// space is found, and the button state is rechecked either way.
				space =  getSpaceFromName(combo.getText());
				if (space != null) {
					updateCategoriesList(space);
				}
				updateValidationButtonStatus();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
	}

	/**
	 * Returns null for a null or empty name; otherwise it returns the first space in loaded order
	 * with that exact name, so if two spaces share a name the first one wins. The read-only combo
	 * offers only names from this list, so a match is present.
	 */
	private Space getSpaceFromName(String spaceName) {
		if (Strings.isNullOrEmpty(spaceName)) {
			return null;
		}
		return spaces.stream().filter(s -> s.getName().equals(spaceName)).findFirst().get();
	}

	/***************************************
	 * Craft tag reference fields managers *
	 ***************************************/

	public void initCraftTagReferenceTextNameField(Composite container) {
		Label craftTagLabel = new Label(container, SWT.NONE);
		craftTagLabel.setText("Name your Practice");

		craftTagReferenceNameField = new Text(container, SWT.BORDER);
		// Name is required, so unlike the description and regex listeners this one also rechecks
		// the OK button.
		craftTagReferenceNameField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateCraftTagReferenceName();
				updateValidationButtonStatus();
			}
		});

		GridData dataCraftTagReference = new GridData();
		dataCraftTagReference.grabExcessHorizontalSpace = true;
		dataCraftTagReference.horizontalAlignment = GridData.FILL;
		craftTagReferenceNameField.setLayoutData(dataCraftTagReference);
	}

	public void initCraftTagReferenceTextDescriptionField(Composite container) {
		Label craftTagLabel = new Label(container, SWT.NONE);
		craftTagLabel.setText("Description");

		craftTagReferenceDescriptionField = new Text(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		craftTagReferenceDescriptionField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		craftTagReferenceDescriptionField.setTextLimit(DESCRIPTION_MAX_LENGTH);
		// Description is optional, so changes only refresh the stored text and leave the OK button
		// alone.
		craftTagReferenceDescriptionField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateCraftTagReferenceDescription();
			}
		});

		GridData dataCraftTagReference = new GridData();
		dataCraftTagReference.grabExcessHorizontalSpace = true;
		dataCraftTagReference.horizontalAlignment = GridData.FILL;
		// This GridData replaces the one set a few lines above; the height hint makes the box five
		// lines tall, so 16-pixel lines give an 80-pixel box.
		dataCraftTagReference.heightHint = craftTagReferenceDescriptionField.getLineHeight() * 5;
		craftTagReferenceDescriptionField.setLayoutData(dataCraftTagReference);
	}

	public void initCraftTagReferenceTextRegexField(Composite container) {
		Label craftTagRegexLabel = new Label(container, SWT.NONE);
		craftTagRegexLabel.setText("Specify a regex to identify negatively this practice (optional) :");

		craftTagReferenceRegexField = new Text(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		craftTagReferenceRegexField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Input is capped at 100 characters; here the text is only stored, not compiled or checked
		// as a pattern.
		craftTagReferenceRegexField.setTextLimit(REGEX_MAX_LENGTH);
		// Optional field: changes only refresh the stored regex text.
		craftTagReferenceRegexField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateCraftTagReferenceRegex();
			}
		});

		GridData dataCraftTagReference = new GridData();
		dataCraftTagReference.grabExcessHorizontalSpace = true;
		dataCraftTagReference.horizontalAlignment = GridData.FILL;
		dataCraftTagReference.heightHint = craftTagReferenceRegexField.getLineHeight() * 5;
		craftTagReferenceRegexField.setLayoutData(dataCraftTagReference);
	}

	private void updateCraftTagReferenceName() {
		craftTagReferenceName = craftTagReferenceNameField.getText();
	}

	private void updateCraftTagReferenceDescription() {
		craftTagReferenceDescription = craftTagReferenceDescriptionField.getText();
	}

	private void updateCraftTagReferenceRegex() {
		craftTagReferenceRegex = craftTagReferenceRegexField.getText();
	}

	/**************************
	 * Categories management *
	 **************************/

	private void updateCategoriesList(Space space) {
		// Clears the existing-categories list, then refills it from the repository using the space
		// id; with a null space nothing changes. Entries already moved to the current list are
		// left untouched.
		if (space != null) {
		    existingCategoriesList.removeAll();
	        java.util.List<String> categoriesInSpace = craftTagReferenceRepo.getAllCategoriesInSpace(space.get_id());
	        for(String category : categoriesInSpace) {
	            existingCategoriesList.add(category);
	        }
		}
	}

	/**
	 * Call order sets the grid rows: new-category row, then current categories, then existing
	 * categories. The closing updateCategoriesList fills the existing list only if a space is
	 * already set; otherwise the list stays empty until one is chosen.
	 */
	private void initCategoriesFields(Composite container) {
		initNewCategoryField(container);
		initCurrentCategoriesForCraftTagReference(container);
		initExistingCategoriesInSpace(container);

		// Update initial state
		updateCategoriesList(space);
	}

	private void initCurrentCategoriesForCraftTagReference(Composite container) {
		Label categoriesLabel = new Label(container, SWT.NONE);
		categoriesLabel.setText("Current Categories (double click to remove)");

		categoriesToUseList = new List(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		categoriesToUseList.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		categoriesToUseList.addMouseListener(new MouseListener(){
			@Override public void mouseUp(MouseEvent e) {}
            @Override public void mouseDown(MouseEvent e) {}

			@Override
            public void mouseDoubleClick(MouseEvent e) {
			    // Only the first selected item is acted on, even though the list allows multiple
			    // selection; the length check covers a double click with nothing selected.
			    if (categoriesToUseList.getSelection().length > 0) {
			        String selectedCategory = categoriesToUseList.getSelection()[0];
			        removeCategoryToList(selectedCategory);
			    }
            }
		});
	}

	private void initExistingCategoriesInSpace(Composite container) {
		Label existingCategoriesLabel = new Label(container, SWT.NONE);
		existingCategoriesLabel.setText("Existing Categories (double click to add)");

		existingCategoriesList = new List(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Five rows tall: heightHint is five times the item height.
		data.heightHint = 5 * existingCategoriesList.getItemHeight();
		existingCategoriesList.setLayoutData(data);

        existingCategoriesList.addMouseListener(new MouseListener(){
            @Override public void mouseUp(MouseEvent e) {}
            @Override public void mouseDown(MouseEvent e) {}

            @Override
            public void mouseDoubleClick(MouseEvent e) {
                if (existingCategoriesList.getSelection().length > 0) {
                    String selectedCategory = existingCategoriesList.getSelection()[0];
                    addCategoryToList(selectedCategory);
                }

            }
        });
	}

	private void initNewCategoryField(Composite container) {
		Label newCategoryLabel = new Label(container, SWT.NONE);
		newCategoryLabel.setText("Add new Category");

		// The text field and button share one horizontal row inside a Group that fills the
		// right-hand column.
		Group addNewCategory = new Group(container, SWT.NONE);
		addNewCategory.setLayout(new RowLayout(SWT.HORIZONTAL));
		newCategoryTextField = new Text(addNewCategory, SWT.BORDER);

		Button addNewCategoryButton = new Button(addNewCategory, SWT.PUSH);
		addNewCategoryButton.setText("Add category");
		// Adding runs on mouse press (mouseDown) of the button.
		addNewCategoryButton.addMouseListener(new MouseListener(){
			@Override public void mouseUp(MouseEvent e) {}

			@Override
			public void mouseDown(MouseEvent e) {
				addNewCategoryToList();
			}

			@Override public void mouseDoubleClick(MouseEvent e) {}
		});
	}

	private void addNewCategoryToList() {
		String newCategory = newCategoryTextField.getText();
		// The field is cleared before adding, so rejected input (empty or already listed) is
		// discarded as well.
		newCategoryTextField.setText("");
		addCategoryToList(newCategory);
	}

	private void addCategoryToList(String category) {
		// Skips null, empty and duplicate names; matching is exact and case-sensitive, so adding
		// "ui" twice keeps one entry while "UI" and "ui" both stay. The categories snapshot is
		// refreshed only when an item was added.
		if (!Strings.isNullOrEmpty(category) && !Arrays.asList(categoriesToUseList.getItems()).contains(category)) {
			categoriesToUseList.add(category);
			categories = categoriesToUseList.getItems();
		}
	}

	private void removeCategoryToList(String category) {
		// Because addCategoryToList prevents duplicates, List.remove(String) deletes the single
		// matching entry before the snapshot is rebuilt.
		if (!Strings.isNullOrEmpty(category) && Arrays.asList(categoriesToUseList.getItems()).contains(category)) {
			categoriesToUseList.remove(category);
			categories = categoriesToUseList.getItems();
		}
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	// Getter selected tag or tag reference to send to API
	public Space getSpace() {
		return space;
	}

	public String getCraftTagReferenceName() {
		return craftTagReferenceName;
	}

	public String getCraftTagReferenceDescription() {
		return craftTagReferenceDescription;
	}

	public String getCraftTagReferenceRegex() {
		return craftTagReferenceRegex;
	}

	/**
	 * Delegates to the radio selection built in initPositiveNegativeKind.
	 */
	public boolean isPositive() {
		return craftTagKindSelection.isCurrentCraftTagPositive();
	}

	public String[] getCategories() {
		return categories;
	}
}
