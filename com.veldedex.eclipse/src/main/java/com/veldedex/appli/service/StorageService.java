/*
 * Holds one shared list of tag practice results for the whole process. Each result is built from a
 * craft tag, its reference and the file it came from. Callers get the instance through
 * getInstance, add entries one at a time and read them back as a read-only view.
 */
package com.veldedex.appli.service;

import com.veldedex.domain.entity.CraftTag;
import com.veldedex.domain.entity.CraftTagReference;
import com.veldedex.domain.entity.FileWorkshop;
import com.veldedex.ui.dialog.TagPracticeDialogResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps, in memory, the negative examples sent to Veldedex during this Eclipse session.
 */
public class StorageService
{
    private static StorageService instance;
    /**
     * Nothing here removes entries, so the list grows for the life of the instance and keeps
     * duplicates.
     */
    private final List<TagPracticeDialogResult> newCraftTagsNegativeAdded = new ArrayList<>();

    public static synchronized StorageService getInstance()
    {
        // Creation is lazy but sits inside a synchronized method, so two threads asking at once
        // still share one instance.
        if (instance == null) instance = new StorageService();
        return instance;
    }

    public void storeNewCraftTagNegativeAdded(CraftTag craftTag, CraftTagReference craftTagReference, FileWorkshop fileWorkshop)
    {
        newCraftTagsNegativeAdded.add(new TagPracticeDialogResult(craftTag, craftTagReference, fileWorkshop));
    }

    public List<TagPracticeDialogResult> getNewCraftTagsNegativeAdded()
    {
        // Additions made later show through the returned view, but callers cannot change the list
        // through it.
        return Collections.unmodifiableList(newCraftTagsNegativeAdded);
    }
}
