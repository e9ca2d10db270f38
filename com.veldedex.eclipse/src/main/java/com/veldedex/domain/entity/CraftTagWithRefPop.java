/*
 * An entity type that declares no members beyond those inherited.
 */
package com.veldedex.domain.entity;

public class CraftTagWithRefPop extends Entity
{
}
