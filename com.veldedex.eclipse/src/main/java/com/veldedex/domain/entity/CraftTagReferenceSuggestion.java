/*
 * Declares nothing itself; getName, used by the tests, is inherited.
 */
package com.veldedex.domain.entity;

public class CraftTagReferenceSuggestion extends Entity
{
}
