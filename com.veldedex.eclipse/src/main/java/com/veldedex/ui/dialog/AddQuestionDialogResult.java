/*
 * Bundles a FileWorkshop and a Question into one value whose final fields are set once by the
 * constructor.
 */
package com.veldedex.ui.dialog;

import com.veldedex.domain.entity.FileWorkshop;
import com.veldedex.domain.entity.Question;

public class AddQuestionDialogResult {
	private final FileWorkshop fileWorkshop;
	private final Question question;
	
	/**
	 * Stores both arguments as given, with no null checks.
	 */
	public AddQuestionDialogResult(FileWorkshop fileWorkshop, Question question) {
		this.fileWorkshop = fileWorkshop;
		this.question = question;
	}

	public FileWorkshop getFileWorkshop() {return fileWorkshop;}

	public Question getQuestion() {return question;}
}
