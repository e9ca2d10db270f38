/*
 * Has no members of its own and adds nothing to ICraftTagRepo.
 */
package com.veldedex.infra.repository;

import com.veldedex.domain.repository.ICraftTagRepo;

public final class CraftTagRepo implements ICraftTagRepo
{
}
