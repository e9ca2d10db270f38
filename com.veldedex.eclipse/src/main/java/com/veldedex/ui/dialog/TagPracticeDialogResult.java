/*
 * Carries the tag, the tag reference and the workshop file picked in a practice dialog; SpaceRepo
 * serializes it to JSON and posts it. Its fields are final and set once by the constructor, which
 * stores the arguments as given, nulls included.
 */
package com.veldedex.ui.dialog;

import com.veldedex.domain.entity.CraftTag;
import com.veldedex.domain.entity.CraftTagReference;
import com.veldedex.domain.entity.FileWorkshop;

public class TagPracticeDialogResult {
	private final CraftTag craftTag;
	private final CraftTagReference craftTagReference;
	private final FileWorkshop fileWorkshop;
	
	public TagPracticeDialogResult(CraftTag craftTag, CraftTagReference craftTagReference, FileWorkshop fileWorkshop) {
		this.craftTag = craftTag;
		this.craftTagReference = craftTagReference;
		this.fileWorkshop = fileWorkshop;
	}

	public CraftTag getCraftTag() {return craftTag;}

	public CraftTagReference getCraftTagReference() {return craftTagReference;}
}
