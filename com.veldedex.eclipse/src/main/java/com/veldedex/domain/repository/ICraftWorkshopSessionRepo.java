/*
 * Declares no methods, so implementers take on no contract here.
 */
package com.veldedex.domain.repository;

public interface ICraftWorkshopSessionRepo
{
}
