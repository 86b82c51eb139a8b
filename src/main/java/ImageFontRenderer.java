/*
 * Draws strings from glyph-strip images by clipping to one glyph and offsetting the whole image,
 * so that only that glyph appears at the pen position. The constructor loads the images and
 * metrics into static fields. drawText upper-cases its text and uses the glyphWidths and
 * glyphOffsets tables. drawSmallText keeps case: it uses fixed 6-pixel cells for capitals, digits
 * and punctuation, and the lower tables for small letters. Either method, given anchor 20, first
 * moves x left by half of what its measure method returns.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFontRenderer {

    /**
     * All three stay zero until loadFontImages runs.
     */
    static int spaceWidth, charHeight, charSpacing;
    /**
     * These stay null until loaded, and a failed load leaves them as they were.
     */
    public static Image mainFontImage, smallFontImage, largeFontImage;
    /**
     * Entries 0 to 25 are A to Z, 26 to 35 are the digits, and 36 to 42 are the symbols drawText
     * handles.
     */
    static final int glyphWidths[] = {6, 6, 6, 6, 6, 6, 6, 6, 5, 3, 5, 5, 7, 5, 6, 6, 6, 6, 6, 5, 6, 6, 7, 7, 7, 7, 5, 1, 5, 5,
            5, 5, 5, 5, 5, 5, 5, 4, 5, 5, 5, 5, 5};
    /**
     * Each offset is the previous offset plus the previous width, so glyphs sit packed side by
     * side. The digit run restarts at 0 because digits are drawn from a separate row 8 pixels
     * down.
     */
    static final int glyphOffsets[] = {0, 6, 12, 18, 24, 30, 36, 42, 48, 53, 56, 61, 66, 73, 78, 84, 90, 96, 102, 108, 113, 119,
            125, 132, 139, 146, 0, 5, 6, 11, 16, 21, 26, 31, 36, 41, 46, 51, 56, 61, 66, 71, 76};
    /**
     * Indexed by letter - 'a', with the same packing rule: 'f' at 30 is 4 wide, so 'g' starts at
     * 34.
     */
    static final int lowerGlyphOffsets[] = {0, 6, 12, 18, 24, 30, 34, 40, 46, 49, 52, 58, 62, 69, 74, 80, 86, 92, 96, 101, 105, 110,
            116, 123, 129, 135};
    static final int lowerGlyphWidths[] = {6, 6, 6, 6, 6, 4, 6, 6, 3, 3, 6, 4, 7, 5, 6, 6, 6, 4, 5, 4, 5, 6, 7, 6, 6, 6};

    public ImageFontRenderer(RockStarHero main) {
        // Each construction reloads the shared static images.
        loadFontImages();
    }

    private static void loadFontImages() {
        spaceWidth = 6;
        charHeight = 7;
        charSpacing = 1;

        try {
            // Image.createImage throws if a resource is missing. Images assigned before the
            // failing call stay loaded, and the rest keep their earlier values.
            largeFontImage = Image.createImage("/txt5.png");

            smallFontImage = Image.createImage("/txt6.png");

            mainFontImage = Image.createImage("/txt.png");

            // loaded but not kept
            Image.createImage("/txt1.png");

        } catch (Exception e) {
            System.out.println("Exception while loading font images...");
        }
    }

    /**
     * Letters, digits and the symbols drawText draws use their glyphWidths entries and every other
     * character counts as spaceWidth, plus one charSpacing between characters. "AB" gives 6 + 6 +
     * 1 = 13; an empty string gives -1.
     */
    private static int measureUpperWidth(String string) {
        int totalWidth = 0;
        String upperString = string.toUpperCase();

        for (int i = 0; i < upperString.length(); i++) {
            char c;
            int delta, symbol;
            if ((c = upperString.charAt(i)) >= 'A' && c <= 'Z') {
                delta = glyphWidths[c - 65];
            } else if (c > '/' && c < ':') {
                // '0' (48) gives entry 26 and '9' gives 35.
                delta = glyphWidths[c - 22];
            } else if ((symbol = "{}.+-?!".indexOf(c == '%' ? '{' : c)) != -1) {
                // Entries 36 to 42, as drawText picks them; '%' shares entry 36 with '{'
                delta = glyphWidths[36 + symbol];
            } else delta = spaceWidth;
            totalWidth += delta;
        }
        return totalWidth + (upperString.length() - 1) * charSpacing;
    }
    
    /**
     * Small letters take lowerGlyphWidths, a space takes 3 and every other character takes 5, plus
     * one charSpacing between characters. "ab" measures 6 + 6 + 1 = 13, and an empty string gives
     * -1.
     */
    private static int measureLowerWidth(String string) {
        int totalWidth = 0;

        for (int i = 0; i < string.length(); i++) {
            char c;
            if ((c = string.charAt(i)) >= 'a' && c <= 'z') {
                totalWidth += lowerGlyphWidths[c - 97];
            } else if (c == ' ') {
                totalWidth += 3;
            } else {
                totalWidth += 5;
            }
        }
        return totalWidth + (string.length() - 1) * charSpacing;
    }

    // Draws upper-cased text from the glyph strip; rowOffset is the vertical offset into the
    // image for letters and symbols, and is reset to 0 once a digit, '{' or '}' has been drawn.
    static void drawText(final Graphics g, final String stringToPrint, int xCell, int yCell,
        final int anchor, int rowOffset, final Image image) {
        
        int x = xCell;
        int y = yCell;
        
        if (anchor == 20) {
            // "AB" measures 13, so integer division moves x left by 6.
            x -= measureUpperWidth(stringToPrint) / 2;
        }
        final String upperCase = stringToPrint.toUpperCase();
        for (int i = 0; i < upperCase.length(); i++) {
            char char1;
            int advance;
            if ((char1 = upperCase.charAt(i)) >= 'A' && char1 <= 'Z') {
                // 'C' gives index 2: the clip spans x to x + 6, and the image drawn at x - 12 puts
                // strip column 12 at x.
                final int glyphIndex = char1 - 65;
                g.setClip(x, y, glyphWidths[glyphIndex], charHeight);
                g.drawImage(image, x - glyphOffsets[glyphIndex], y - rowOffset, anchor);
                advance = glyphWidths[glyphIndex];
            } else {
                if (char1 > '/' && char1 < ':') {
                    // '5' gives entry 31, offset 21 and width 5, drawn from the row 8 pixels down.
                    // The advance is added here and continue skips the shared advance at the end
                    // of the loop.
                    final int glyphIndex = char1 - 22;
                    g.setClip(x, y, glyphWidths[glyphIndex], charHeight);
                    g.drawImage(image, x - glyphOffsets[glyphIndex], y - 8, anchor);
                    x += glyphWidths[glyphIndex] + charSpacing;
                    rowOffset = 0;
                    continue;
                }
                if (char1 == '{') {
                    g.setClip(x, y, glyphWidths[36], charHeight);
                    g.drawImage(image, x - glyphOffsets[36], y - 8, anchor);
                    x += glyphWidths[36] + charSpacing;
                    rowOffset = 0;
                    continue;
                }
                if (char1 == '}') {
                    g.setClip(x, y, glyphWidths[37], charHeight);
                    g.drawImage(image, x - glyphOffsets[37], y - 8, anchor);
                    x += glyphWidths[37] + charSpacing;
                    rowOffset = 0;
                    continue;
                }
                // '%' uses the '{' cell, but from the rowOffset row rather than the digit row.
                if (char1 == '%') {
                    g.setClip(x, y, glyphWidths[36], charHeight);
                    g.drawImage(image, x - glyphOffsets[36], y - rowOffset, anchor);
                    advance = glyphWidths[36];
                } else if (char1 == '.') {
                    g.setClip(x, y, glyphWidths[38], charHeight);
                    g.drawImage(image, x - glyphOffsets[38], y - rowOffset, anchor);
                    advance = glyphWidths[38];
                } else if (char1 == '+') {
                    g.setClip(x, y, glyphWidths[39], charHeight);
                    g.drawImage(image, x - glyphOffsets[39], y - rowOffset, anchor);
                    advance = glyphWidths[39];
                } else if (char1 == '-') {
                    g.setClip(x, y, glyphWidths[40], charHeight);
                    g.drawImage(image, x - glyphOffsets[40], y - rowOffset, anchor);
                    advance = glyphWidths[40];
                } else if (char1 == '?') {
                    g.setClip(x, y, glyphWidths[41], charHeight);
                    g.drawImage(image, x - glyphOffsets[41], y - rowOffset, anchor);
                    advance = glyphWidths[41];
                } else if (char1 == '!') {
                    g.setClip(x, y, glyphWidths[42], charHeight);
                    g.drawImage(image, x - glyphOffsets[42], y - rowOffset, anchor);
                    advance = glyphWidths[42];
                } else {
                    // Space and every character not handled above draw nothing and move x by
                    // spaceWidth.
                    advance = spaceWidth;
                }
            }
            // Each letter or symbol reached here moves x by its width plus one charSpacing.
            x += advance + charSpacing;
        }
        // Resetting the clip to the full 240 by 320 screen keeps later drawing from staying
        // limited to the last glyph.
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Capitals come from the top row and digits from the row at 10, each on a 6-pixel pitch. Small
     * letters come from the row at 30 using the lower tables, and punctuation comes from the row
     * at 20 at fixed x positions. Only the small-letter branch passes anchor on to drawImage; the
     * rest use 0.
     */
    static void drawSmallText(final Graphics g, final String stringToPrint, int xCell, int yCell, final int anchor,
        final Image image) {

        int x, y;
        
        x = xCell;
        y = yCell;
        
        if (anchor == 20) {
            // Centring uses measureLowerWidth even though capitals, digits and punctuation here
            // move x by their own fixed steps.
            x -= measureLowerWidth(stringToPrint) / 2;
        }
        for (int i = 0; i < stringToPrint.length(); i++) {
            char char1;
            if ((char1 = stringToPrint.charAt(i)) < ':' && char1 > '/') {
                g.setClip(x, y, 5, 9);
                // '7' gives 7 * 6 = 42, so the image is drawn at (x - 42, y - 10).
                g.drawImage(image, x - (char1 - 48) * 6, y - 10, 0);
                x += 6;
            } else if (char1 > '@' && char1 < '[') {
                g.setClip(x, y, 5, 9);
                g.drawImage(image, x - (char1 - 65) * 6, y, 0);
                x += 6;
            } else if (char1 > '`' && char1 < '{') {
                // 'g' gives index 6: offset 34, width 6, and a clip 12 pixels high.
                final int glyphIndex = char1 - 97;
                g.setClip(x, y, lowerGlyphWidths[glyphIndex], 12);
                g.drawImage(image, x - lowerGlyphOffsets[glyphIndex], y - 30, anchor);
                x += lowerGlyphWidths[glyphIndex] + charSpacing;
            } else {
                // Each symbol clips a 5 by 9 cell at its own x in the row at 20 and mostly moves x
                // by 6. '.' moves only 2 and '\'' moves 4.
                switch (char1) {
                    case '(':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 48, y - 20, 0);
                        x += 6;
                        break;
                    case ')':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 54, y - 20, 0);
                        x += 6;
                        break;
                    case '.':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x, y - 20, 0);
                        x += 2;
                        break;
                    case ',':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 6, y - 20, 0);
                        x += 6;
                        break;
                    case ':':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 60, y - 20, 0);
                        x += 6;
                        break;
                    case ';':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 66, y - 20, 0);
                        x += 6;
                        break;
                    case '?':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 12, y - 20, 0);
                        x += 6;
                        break;
                    case '!':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 18, y - 20, 0);
                        x += 6;
                        break;
                    case '@':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 24, y - 20, 0);
                        x += 6;
                        break;
                    case '$':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 126, y - 20, 0);
                        x += 6;
                        break;
                    case '/':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 72, y - 20, 0);
                        x += 6;
                        break;
                    case '&':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 132, y - 20, 0);
                        x += 6;
                        break;
                    case '\'':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 30, y - 20, 0);
                        x += 4;
                        break;
                    case '=':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 108, y - 20, 0);
                        x += 6;
                        break;
                    case '-':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 36, y - 20, 0);
                        x += 6;
                        break;
                    case '+':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 96, y - 20, 0);
                        x += 6;
                        break;
                    case '_':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 42, y - 20, 0);
                        x += 6;
                        break;
                    case '*':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 84, y - 20, 0);
                        x += 6;
                        break;
                    case '>':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 114, y - 20, 0);
                        x += 6;
                        break;
                    case '<':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 102, y - 20, 0);
                        x += 6;
                        break;
                    case '}':
                        // '{' and '}' share the 8 by 4 cell at x 143, one above the other at rows
                        // 20 and 25.
                        g.setClip(x, y, 8, 4);
                        g.drawImage(image, x - 143, y - 20, 0);
                        x += 6;
                        break;
                    case '{':
                        g.setClip(x, y, 8, 4);
                        g.drawImage(image, x - 143, y - 25, 0);
                        x += 6;
                        break;
                    case '#':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 90, y - 20, 0);
                        x += 6;
                        break;
                    case '%':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 78, y - 20, 0);
                        x += 6;
                        break;
                    case '|':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 120, y - 20, 0);
                        x += 6;
                        break;
                    case '^':
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x - 138, y - 20, 0);
                        x += 6;
                        break;
                    default:
                        // Space and any other unlisted character draw nothing and move x by 5.
                        x += 5;
                        break;
                }
            }
        }
        // The clip returns to the full 240 by 320 screen after the last glyph.
        g.setClip(0, 0, 240, 320);
    }
}
