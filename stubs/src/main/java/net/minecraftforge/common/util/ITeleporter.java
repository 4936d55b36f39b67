// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.common.util;

/**
 * What Entity.changeDimension moves an entity with. With Forge's defaults (any teleporter but
 * vanilla's portal forcer) the entity keeps its coordinates in the destination.
 */
public interface ITeleporter {
}
