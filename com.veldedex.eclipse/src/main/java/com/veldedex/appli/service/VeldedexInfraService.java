/*
 * Holds one instance of each repository implementation in static fields, created when the class is
 * initialized, and hands them out through static getters typed by the domain repository
 * interfaces. Every caller therefore shares the same seven instances and sees only the interface
 * types.
 */
package com.veldedex.appli.service;

import com.veldedex.domain.repository.IApiRepo;
import com.veldedex.domain.repository.ICraftTagReferenceRepo;
import com.veldedex.domain.repository.ICraftTagRepo;
import com.veldedex.domain.repository.ICraftWorkshopSessionRepo;
import com.veldedex.domain.repository.IQuestionRepo;
import com.veldedex.domain.repository.ISpaceRepo;
import com.veldedex.domain.repository.ISuggestionRepo;
import com.veldedex.infra.repository.ApiRepo;
import com.veldedex.infra.repository.CraftTagReferenceRepo;
import com.veldedex.infra.repository.CraftTagRepo;
import com.veldedex.infra.repository.CraftWorkshopSessionRepo;
import com.veldedex.infra.repository.QuestionRepo;
import com.veldedex.infra.repository.SpaceRepo;
import com.veldedex.infra.repository.SuggestionRepo;

public class VeldedexInfraService {
	
	/**
	 * The instances are created in declaration order during class initialization. A constructor
	 * that throws here fails that initialization, and every getter of this class becomes unusable.
	 */
	private static ISpaceRepo spaceRepo = new SpaceRepo();
	private static ICraftTagRepo craftTagRepo = new CraftTagRepo();
	private static ICraftTagReferenceRepo craftTagReferenceRepo = new CraftTagReferenceRepo();
	private static ICraftWorkshopSessionRepo craftWorkshopSessionRepo = new CraftWorkshopSessionRepo();
	private static ISuggestionRepo suggestionRepo = new SuggestionRepo();
	private static IQuestionRepo questionRepo = new QuestionRepo();
	private static IApiRepo apiRepo = new ApiRepo();
	
	public static ISpaceRepo getSpaceRepo() {
		return spaceRepo;
	}
	public static ICraftTagReferenceRepo getCraftTagReferenceRepo() {
		return craftTagReferenceRepo;
	}
	public static ICraftWorkshopSessionRepo getCraftWorkshopSessionRepo() {
		return craftWorkshopSessionRepo;
	}
	public static ICraftTagRepo getCraftTagRepo() {
		return craftTagRepo;
	}
	public static ISuggestionRepo getSuggestionRepo() {
		return suggestionRepo;
	}
	public static IQuestionRepo getQuestionRepo() {
		return questionRepo;
	}
	public static IApiRepo getApiRepo() {
		return apiRepo;
	}

}
