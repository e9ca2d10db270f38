/*
 * Holds one shared Moshi instance and a public, ready-made JSON adapter for each entity, list type
 * and dialog result the program converts. The adapters are built once, when the class is
 * initialised, and callers use them directly, for example ApiService reading ErrorMessage bodies
 * from 402 responses. The class itself has no behaviour beyond these constants.
 */
package com.veldedex.infra.repository;

import com.veldedex.domain.entity.CraftTagReference;
import com.veldedex.domain.entity.CraftTagReferenceSuggestion;
import com.veldedex.domain.entity.CraftTagWithRefPop;
import com.veldedex.domain.entity.CraftWorkshopSession;
import com.veldedex.domain.entity.FileWorkshop;
import com.veldedex.domain.entity.PracticeSuggestion;
import com.veldedex.domain.entity.Space;
import com.veldedex.domain.entity.helpers.Correction;
import com.veldedex.domain.entity.helpers.Origin;
import com.veldedex.domain.error.ErrorMessage;
import com.veldedex.ui.dialog.AddQuestionDialogResult;
import com.veldedex.ui.dialog.TagPracticeDialogResult;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.util.List;

public class VeldedexJSONAdapters
{
  /**
   * Built with no custom adapters, so every type below is mapped by Moshi's built-in reflection on
   * its fields.
   */
  private static final Moshi moshi = new Moshi.Builder().build();

  /**
   * Single-object adapter, used when the JSON value is one object rather than an array.
   */
  public static final JsonAdapter<CraftTagReference> craftTagReference = moshi.adapter(CraftTagReference.class);
  /**
   * Types.newParameterizedType is needed because List<CraftTagReference>.class does not exist, and
   * without the element type Moshi could not build the items.
   */
  public static final JsonAdapter<List<CraftTagReference>> craftTagReferenceList = moshi.adapter(Types.newParameterizedType(List.class, CraftTagReference.class));
  public static final JsonAdapter<List<CraftWorkshopSession>> craftWorkshopSessionList = moshi.adapter(Types.newParameterizedType(List.class, CraftWorkshopSession.class));
  public static final JsonAdapter<List<CraftTagWithRefPop>> craftTagWithRefPopList = moshi.adapter(Types.newParameterizedType(List.class, CraftTagWithRefPop.class));
  public static final JsonAdapter<List<Space>> spaceList = moshi.adapter(Types.newParameterizedType(List.class, Space.class));
  public static final JsonAdapter<List<CraftTagReferenceSuggestion>> craftTagReferenceSuggestionList = moshi.adapter(Types.newParameterizedType(List.class, CraftTagReferenceSuggestion.class));
  /**
   * Reads a JSON array whose elements are themselves arrays of suggestions, so each inner array
   * becomes a Java array.
   */
  public static final JsonAdapter<List<CraftTagReferenceSuggestion[]>> craftTagReferenceSuggestionListOfList = moshi.adapter(Types.newParameterizedType(List.class, CraftTagReferenceSuggestion[].class));
  public static final JsonAdapter<List<PracticeSuggestion>> practiceSuggestionList = moshi.adapter(Types.newParameterizedType(List.class, PracticeSuggestion.class));
  /**
   * Converts a JSON array of plain strings.
   */
  public static final JsonAdapter<List<String>> stringList = moshi.adapter(Types.newParameterizedType(List.class, String.class));
  /**
   * Dialog result types are converted with the same Moshi instance as the domain entities.
   */
  public static final JsonAdapter<TagPracticeDialogResult> tagPracticeDialogResult = moshi.adapter(TagPracticeDialogResult.class);
  public static final JsonAdapter<AddQuestionDialogResult> addQuestionDialogResult = moshi.adapter(AddQuestionDialogResult.class);
  public static final JsonAdapter<Correction> correction = moshi.adapter(Correction.class);
  public static final JsonAdapter<FileWorkshop> fileWorkshop = moshi.adapter(FileWorkshop.class);
  /**
   * ApiService uses this adapter to parse error bodies into ErrorMessage.
   */
  public static final JsonAdapter<ErrorMessage> errorMessage = moshi.adapter(ErrorMessage.class);
  /**
   * Converts a single Origin object.
   */
  public static final JsonAdapter<Origin> originMessage = moshi.adapter(Origin.class);
}
