/*
 * Contract returning the category strings for a given space id.
 */
package com.veldedex.domain.repository;

import java.util.List;

public interface ICraftTagReferenceRepo
{
    List<String> getAllCategoriesInSpace(String spaceId);
}
