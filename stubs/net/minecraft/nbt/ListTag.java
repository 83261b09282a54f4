// Stand-in for Minecraft's ListTag: an NBT list of tags.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** A list of tags. Mixed kinds are written as compounds holding the value under the key "". */
public final class ListTag extends AbstractList<Tag> implements Tag {

    private final List<Tag> list;

    public ListTag() {
        this(new ArrayList<>());
    }

    private ListTag(List<Tag> list) {
        this.list = list;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    public Optional<CompoundTag> getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return getCompound(index).orElseGet(CompoundTag::new);
    }

    public Optional<ListTag> getList(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof ListTag l ? Optional.of(l) : Optional.empty();
    }

    public ListTag getListOrEmpty(int index) {
        return getList(index).orElseGet(ListTag::new);
    }

    public Optional<String> getString(int index) {
        return index >= 0 && index < list.size() ? list.get(index).asString() : Optional.empty();
    }

    public String getStringOr(int index, String defaultValue) {
        return getString(index).orElse(defaultValue);
    }

    public Optional<Integer> getInt(int index) {
        return index >= 0 && index < list.size() ? list.get(index).asNumber().map(Number::intValue) : Optional.empty();
    }

    public int getIntOr(int index, int defaultValue) {
        return getInt(index).orElse(defaultValue);
    }

    @Override
    public ListTag copy() {
        List<Tag> copy = new ArrayList<>(list.size());
        for (Tag tag : list) copy.add(tag.copy());
        return new ListTag(copy);
    }

    /** The kind shared by all elements, or {@link #TAG_END} if empty, or -1 if mixed. */
    private byte elementType() {
        byte type = TAG_END;
        for (Tag tag : list) {
            if (type == TAG_END) type = tag.getId();
            else if (type != tag.getId()) return -1;
        }
        return type;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        byte type = elementType();
        if (type >= 0) {
            out.writeByte(type);
            out.writeInt(list.size());
            for (Tag tag : list) tag.write(out);
        } else {
            out.writeByte(TAG_COMPOUND);
            out.writeInt(list.size());
            // Every element is wrapped here, compounds included; Minecraft wraps only non-compound
            // elements and compounds that would otherwise read back as wrappers.
            for (Tag tag : list) {
                CompoundTag wrapper = new CompoundTag();
                wrapper.put("", tag);
                wrapper.write(out);
            }
        }
    }

    static ListTag readPayload(DataInput in) throws IOException {
        byte type = in.readByte();
        // No size or depth quota is kept, and an END type with a nonzero size yields that many END
        // elements; Minecraft's reader throws for that header.
        int size = in.readInt();
        ListTag result = new ListTag();
        for (int i = 0; i < size; i++) {
            Tag tag = Tag.read(type, in);
            if (tag instanceof CompoundTag c && c.size() == 1 && c.contains("")) tag = c.get("");
            result.add(tag);
        }
        return result;
    }
}
