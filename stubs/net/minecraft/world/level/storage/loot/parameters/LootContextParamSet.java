// Stand-in for Minecraft's loot context parameter set: which parameters a kind of loot roll needs and allows.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/**
 * Keeps immutable copies of the required parameters and of the allowed ones, which are the
 * required plus the optional.
 */
public final class LootContextParamSet {
    private final String name;
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> allowed;

    public LootContextParamSet(String name, Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.name = name;
        this.required = Set.copyOf(required);
        java.util.Set<LootContextParam<?>> all = new java.util.HashSet<>(required);
        all.addAll(optional);
        this.allowed = Set.copyOf(all);
    }

    public Set<LootContextParam<?>> getRequired() {
        return required;
    }

    public Set<LootContextParam<?>> getAllowed() {
        return allowed;
    }

    @Override
    public String toString() {
        return "LootContextParamSet{" + name + "}";
    }
}
