/*
 * An empty helper class; it declares no fields or methods.
 */
package com.veldedex.domain.entity.helpers;

public class Correction
{
}
