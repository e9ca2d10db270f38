/*
 * Has no members of its own and adds nothing to ICraftWorkshopSessionRepo.
 */
package com.veldedex.infra.repository;

import com.veldedex.domain.repository.ICraftWorkshopSessionRepo;

public final class CraftWorkshopSessionRepo implements ICraftWorkshopSessionRepo
{
}
