/*
 * Turns a banner, a dye and an optional pattern item into a preview banner with one more pattern
 * layer. addSlots wires four slots to the host's loom containers, registers onInputsChanged on the
 * input container and runs it once, so each input change recomputes the pattern list and keeps the
 * chosen pattern by identity where it can. A button press picks an index and setupResult builds
 * the preview; taking it calls settle, which spends one banner and one dye on the server. The
 * selection lives in a DataSlot so the client sees the same index.
 */
package com.briderio.boatrefit.menu.ws;

import com.google.common.collect.ImmutableList;
import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.capability.NotifyingContainer;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BannerPatternTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

/**
 * 织布机功能。三个输入槽（横幅 / 染料 / 图案）+ 结果槽；图案物品决定候选图案，
 * 按钮按索引选一个 → 在结果槽合成带该图案的新横幅。取走结果后从 banner/dye 各消耗一个
 * （图案物品不消耗）。
 * <p>
 * 空图案槽时候选为 {@code NO_ITEM_REQUIRED} 标签下的图案，否则从
 * {@code DataComponents.PROVIDES_BANNER_PATTERNS} 读取。{@code DataSlot} 同步选中索引到客户端。
 */
public class LoomFeature extends WorkstationFeature {

    /**
     * Value stored in selectedIndex when no pattern is chosen; the range checks in clickButton and
     * onInputsChanged treat anything outside 0..size-1 as unselected.
     */
    private static final int PATTERN_NOT_SET = -1;

    /**
     * X positions of the four slots; the *_OFF values below are Y offsets added to panelTopY().
     */
    private static final int BANNER_X = 13;
    private static final int DYE_X = 33;
    private static final int PATTERN_X = 23;
    private static final int RESULT_X = 143;
    private static final int SLOT_OFF = 26;       // 横幅/染料行
    private static final int PATTERN_OFF = 45;    // 图案行
    private static final int RESULT_OFF = 57;     // 结果槽

    private Slot bannerSlot;
    private Slot dyeSlot;
    private Slot patternItemSlot;
    private Slot resultSlot;

    /**
     * Kept from addSlots so the input listener, which gets no host argument, can reach the result
     * container; onInputsChanged does nothing while it is still null.
     */
    private FeatureHost hostRef;

    /** 当前选中的图案索引；-1=未选。{@link DataSlot} 同步到客户端。 */
    private final DataSlot selectedIndex = DataSlot.standalone();

    /** 当前图案物品能提供的可选图案列表。 */
    private List<Holder<BannerPattern>> selectablePatterns = List.of();

    /**
     * Banner pattern registry lookup, resolved once in addSlots from the player's registry access
     * and used to read the NO_ITEM_REQUIRED tag.
     */
    private HolderGetter<BannerPattern> patternGetter;
    /**
     * Game time of the last take sound, compared in settle so that several takes within one tick
     * play a single sound.
     */
    private long lastSoundTime;

    /**
     * Held in a field so the very same Runnable is passed to onChanged and later to removeChanged.
     */
    private final Runnable inputListener = this::onInputsChanged;

    public LoomFeature() {
        super(WorkstationBlock.TAB_LOOM);
    }

    @Override
    public int slotCount() {
        return 4; // banner + dye + pattern + result
    }

    @Override
    public boolean hasTexturedSlots() {
        return true;
    }

    @Override
    public void addSlots(FeatureHost host) {
        this.hostRef = host;
        NotifyingContainer input = host.logic().getLoomInput();
        ResultContainer result = host.logic().getLoomResult();
        // Resolved before the listener first runs, because onInputsChanged may call
        // resolvePatterns.
        this.patternGetter = host.player().registryAccess().lookupOrThrow(Registries.BANNER_PATTERN);
        // Registered with the host so its value is tracked, then reset so a freshly opened menu
        // starts with no pattern chosen.
        host.placeDataSlot(selectedIndex);
        selectedIndex.set(PATTERN_NOT_SET);

        // 槽位 Y 以 panelTopY() 为基准。
        this.bannerSlot = slot(host,new Slot(input, 0, BANNER_X, panelTopY() + SLOT_OFF) {
            @Override
            public boolean isActive() {
                // Each slot is active only while the loom tab is shown, and mayPlace also requires
                // isActive, so nothing can be inserted into a hidden tab.
                return host.isTabActive(tab);
            }

            @Override
            public boolean mayPlace(ItemStack s) {
                return isActive() && s.getItem() instanceof BannerItem;
            }
        });
        this.dyeSlot = slot(host,new Slot(input, 1, DYE_X, panelTopY() + SLOT_OFF) {
            @Override
            public boolean isActive() {
                return host.isTabActive(tab);
            }

            @Override
            public boolean mayPlace(ItemStack s) {
                return isActive() && s.getItem() instanceof DyeItem;
            }
        });
        // 图案物品：需携带 PROVIDES_BANNER_PATTERNS
        this.patternItemSlot = slot(host,new Slot(input, 2, PATTERN_X, panelTopY() + PATTERN_OFF) {
            @Override
            public boolean isActive() {
                return host.isTabActive(tab);
            }

            @Override
            public boolean mayPlace(ItemStack s) {
                return isActive() && s.get(DataComponents.PROVIDES_BANNER_PATTERNS) != null;
            }
        });
        // Output-only slot: mayPlace is always false, and taking from it runs settle to pay for
        // the banner.
        this.resultSlot = slot(host,new Slot(result, 0, RESULT_X, panelTopY() + RESULT_OFF) {
            @Override
            public boolean isActive() {
                return host.isTabActive(tab);
            }

            @Override
            public boolean mayPlace(ItemStack s) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                settle(host);
            }
        });

        // The listener keeps the preview in step with later changes; the direct call builds the
        // initial state from whatever the loom input already holds.
        input.onChanged(inputListener);
        onInputsChanged();
    }

    @Override
    public void onMenuClosed(FeatureHost host) {
        // Unregisters the same Runnable, so the container stops calling into this feature once the
        // menu is closed.
        host.logic().getLoomInput().removeChanged(inputListener);
    }

    @Override
    public boolean isResultSlot(Slot slot) {
        return slot == resultSlot;
    }

    @Override
    public boolean clickButton(FeatureHost host, int id) {
        // Rejects ids outside the current list, which is empty whenever banner or dye is missing;
        // an accepted id builds the preview at once.
        if (id < 0 || id >= selectablePatterns.size()) {
            return false;
        }
        selectedIndex.set(id);
        setupResult(selectablePatterns.get(id));
        return true;
    }

    @Override
    public void onResultTaken(FeatureHost host) {
        settle(host);
    }

    // ---- 客户端 getter ----

    public List<Holder<BannerPattern>> getSelectablePatterns() {
        return selectablePatterns;
    }

    public int getSelectedIndex() {
        return selectedIndex.get();
    }

    public Slot getBannerSlot() {
        return bannerSlot;
    }

    public Slot getDyeSlot() {
        return dyeSlot;
    }

    public Slot getPatternItemSlot() {
        return patternItemSlot;
    }

    public Slot getResultSlot() {
        return resultSlot;
    }

    // ---- 内部逻辑 ----

    private List<Holder<BannerPattern>> resolvePatterns(ItemStack patternItem) {
        // Without a pattern item the candidates are all patterns in the NO_ITEM_REQUIRED tag, or
        // none if the tag is absent; otherwise they are the patterns listed in the item's
        // PROVIDES_BANNER_PATTERNS component, copied into an immutable list in set order.
        if (patternItem.isEmpty()) {
            return patternGetter.get(BannerPatternTags.NO_ITEM_REQUIRED)
                    .map(ImmutableList::copyOf)
                    .orElse(ImmutableList.of());
        }
        HolderSet<BannerPattern> provided = patternItem.get(DataComponents.PROVIDES_BANNER_PATTERNS);
        return provided != null ? ImmutableList.copyOf(provided) : List.of();
    }

    private void onInputsChanged() {
        if (hostRef == null) return;
        ItemStack banner = bannerSlot.getItem();
        ItemStack dye = dyeSlot.getItem();
        ItemStack patternItem = patternItemSlot.getItem();
        ResultContainer result = hostRef.logic().getLoomResult();

        // Without both a banner and a dye nothing can be made, so the preview, the list and the
        // selection are all cleared.
        if (banner.isEmpty() || dye.isEmpty()) {
            result.setItem(0, ItemStack.EMPTY);
            this.selectablePatterns = List.of();
            selectedIndex.set(PATTERN_NOT_SET);
            return;
        }

        // The old list and index are saved before the list is replaced, so the previously chosen
        // pattern can be found again by identity.
        int previousIndex = selectedIndex.get();
        boolean previousValid = previousIndex >= 0 && previousIndex < selectablePatterns.size();
        List<Holder<BannerPattern>> previousList = selectablePatterns;

        this.selectablePatterns = resolvePatterns(patternItem);
        Holder<BannerPattern> activePattern = null;

        // A single candidate is selected automatically; otherwise the old pattern is looked up in
        // the new list. E.g. old list [A, B, C] with index 1 means B; if the new list is [B, D], B
        // is found at 0 and the index becomes 0; if it is [D, E], the selection is cleared.
        if (selectablePatterns.size() == 1) {
            selectedIndex.set(0);
            activePattern = selectablePatterns.get(0);
        } else if (!previousValid) {
            selectedIndex.set(PATTERN_NOT_SET);
        } else {
            Holder<BannerPattern> patternStillThere = previousList.get(previousIndex);
            int newIndex = selectablePatterns.indexOf(patternStillThere);
            if (newIndex != -1) {
                activePattern = patternStillThere;
                selectedIndex.set(newIndex);
            } else {
                selectedIndex.set(PATTERN_NOT_SET);
            }
        }

        // A banner already carrying 6 or more layers gets no preview and loses its selection, even
        // when a pattern was just kept or auto-selected.
        BannerPatternLayers layers = banner.getOrDefault(
                DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY);
        if (layers.layers().size() >= 6) {
            this.selectedIndex.set(PATTERN_NOT_SET);
            result.setItem(0, ItemStack.EMPTY);
            return;
        }
        if (activePattern != null) {
            setupResult(activePattern);
        } else {
            // Several candidates and none kept, so the result stays empty until a button is
            // pressed.
            result.setItem(0, ItemStack.EMPTY);
        }
    }

    /**
     * Builds a one-item copy of the banner whose layers are the existing ones plus the pattern in
     * the dye's colour, and writes it only when it differs from the current result stack.
     */
    private void setupResult(Holder<BannerPattern> pattern) {
        ItemStack banner = bannerSlot.getItem();
        ItemStack dye = dyeSlot.getItem();
        ResultContainer result = hostRef.logic().getLoomResult();

        // A banner already holding 6 layers takes no more, whichever pattern button is clicked.
        if (banner.isEmpty() || dye.isEmpty() || banner.getOrDefault(DataComponents.BANNER_PATTERNS,
                BannerPatternLayers.EMPTY).layers().size() >= 6) {
            result.setItem(0, ItemStack.EMPTY);
            return;
        }
        // copyWithCount(1) keeps the banner's components, so its base colour and existing layers
        // carry over while the slot stack itself stays untouched.
        ItemStack out = banner.copyWithCount(1);
        DyeColor color = dye.get(DataComponents.DYE);
        if (color == null) {
            return;
        }
        // update starts from EMPTY when the banner has no layers; the builder appends the new
        // layer after the existing ones, so it is drawn on top.
        out.update(DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY,
                existing -> new BannerPatternLayers.Builder()
                        .addAll(existing)
                        .add(pattern, color)
                        .build());
        if (!ItemStack.matches(out, result.getItem(0))) {
            result.setItem(0, out);
        }
    }

    /** 结果被取走后：消耗 banner/dye 各一个（图案物品不消耗），并播放音效（同一 tick 只播一次）。 */
    private void settle(FeatureHost host) {
        Player player = host.player();
        // Consumption happens only on the server; on the client this returns before touching the
        // slots.
        if (player.level().isClientSide()) {
            return;
        }
        // The pattern item is never consumed; only one banner and one dye are removed per take.
        bannerSlot.remove(1);
        dyeSlot.remove(1);
        // If either input ran out, the selection is reset here too.
        if (!bannerSlot.hasItem() || !dyeSlot.hasItem()) {
            selectedIndex.set(PATTERN_NOT_SET);
        }
        long gameTime = player.level().getGameTime();
        // Plays at most one take sound per game tick; a second take in the same tick only consumes
        // inputs.
        if (lastSoundTime != gameTime) {
            player.level().playSound(null, player.blockPosition(), SoundEvents.UI_LOOM_TAKE_RESULT,
                    SoundSource.BLOCKS, 1.0f, 1.0f);
            lastSoundTime = gameTime;
        }
    }
}
