// Stand-in for Minecraft's CharacterEvent: one typed character.
package net.minecraft.client.input;

/** A typed character, as a Unicode code point. */
public record CharacterEvent(int codepoint) {

    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}
