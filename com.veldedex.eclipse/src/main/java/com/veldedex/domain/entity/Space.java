/*
 * Declares nothing itself; the getName and get_id that the tests call are inherited.
 */
package com.veldedex.domain.entity;

public class Space extends Entity
{
}
