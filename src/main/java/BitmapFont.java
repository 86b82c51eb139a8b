/*
 * Draws text onto the Graphics in the graphics field, either with that Graphics' own font while no
 * sheet image is set, or glyph by glyph from a sheet image. drawString hands off to drawAligned,
 * which places cursorX from the anchor and calls drawChar for each character. drawChar and the
 * arrow methods each clip to one cell and shift the whole sheet so that cell lands at the target
 * point. graphics must be set before any draw call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

    Image fontImage;
    int charWidth, charHeight, cursorX;
    int charAdvances[] = {
        8, 8, 9, 8, 8, 9, 9, 9, 9, 9,
        8, 8, 9, 9, 9, 9, 8, 8, 8, 9,
        8, 8, 9, 8, 8, 9, 9, 9, 8, 9,
        8, 9, 8, 9, 9, 9, 9, 9, 9, 8,
        8, 9, 9, 9, 9, 9, 9, 9, 9, 9,
        8, 8, 8, 8, 9, 8, 8, 9, 9, 9,
        9, 9, 9, 9, 9, 9, 8, 9, 9, 8,
        9, 9, 4, 8, 9, 8, 9, 8, 8, 9,
        9, 9, 8, 8, 9, 8, 9, 9, 8, 8,
        9, 8, 9, 9, 9, 9
    };

    Graphics graphics;
    
    public BitmapFont(RockStarHero main) {
        // Until setFontImage is called, drawString falls back to the platform font.
        fontImage = null;
    }

    final void setFontImage(final Image fontImage) {
        this.fontImage = fontImage;
        // Integer division sets the cell size, so a 320 by 42 sheet gives cells 10 wide and 14
        // high.
        charHeight = fontImage.getHeight() / 3;
        charWidth = fontImage.getWidth() / 32;
    }

    final void drawString(final String s, final int x, final int y, final int anchor) {
        if (this.fontImage == null) {
            graphics.drawString(s, x, y, anchor);
            return;
        }
        this.drawAligned(s, x, y, anchor);
    }

    private void drawAligned(final String s, final int x, final int y, final int anchor) {
        switch (anchor) {
            // 17, 20 and 24 are the MIDP HCENTER, LEFT and RIGHT flags, each combined with TOP.
            // Centring assumes 8 pixels per character: "AB" at x 100 starts at 100 - (8 + 4) = 88.
            case 17: {
                this.cursorX = x - (s.length() * 8 / 2 + 4);
                break;
            }
            case 20: {
                this.cursorX = x;
                break;
            }
            case 24: {
                // "AB" at x 100 starts at 100 - 16 - 8 = 76. Any other anchor keeps cursorX from
                // the previous string.
                this.cursorX = x - s.length() * 8 - 8;
                break;
            }
        }
        
        int index = 0;
        while (index < s.length()) {
            // cursorX is read again for each character because drawChar moves it forward.
            this.drawChar(s.charAt(index), this.cursorX, y);
            ++index;
        }
        
        graphics.setClip(0, 0, 240, 320);
    }

    // The font image holds 32 glyphs per row in three rows, starting at '!'
    private void drawChar(final int ch, final int x, final int y) {
        if (ch == 32) {
            // A space draws nothing and advances by one full cell, not by a charAdvances entry.
            this.cursorX += this.charWidth;
        } else {
            if (ch >= 127 || ch <= 32) {
                System.out.println("error:no Character on the font image:" + (ch + 32));
                return;
            }
            final int glyphIndex = ch - 33;
            graphics.setClip(x, y, this.charWidth, this.charHeight);
            // 'A' (65) gives index 32, so the sheet is drawn at (x, y - charHeight) and row 1,
            // column 0 shows through the clip.
            graphics.drawImage(this.fontImage, 
                x - glyphIndex % 32 * this.charWidth, 
                y - glyphIndex / 32 * this.charHeight,
                20);
            this.cursorX += this.charAdvances[glyphIndex];
        }
    }

    /**
     * Cells 30 and 31 of row 2 lie past '~' (column 29), so they hold the two arrows, not
     * characters.
     */
    final void drawUpArrow(final int x, final int y) {
        graphics.setClip(x, y, this.charWidth, this.charHeight);
        graphics.drawImage(this.fontImage, 
        x - 31 * this.charWidth, 
        y - this.charHeight * 2, 20);
        graphics.setClip(0, 0, 240, 320);
    }

    final void drawDownArrow(final int x, final int y) {
        graphics.setClip(x, y, this.charWidth, this.charHeight);
        graphics.drawImage(this.fontImage, 
        x - 30 * this.charWidth, 
        y - this.charHeight * 2, 20);
        // Restoring the full 240 by 320 clip keeps later drawing from being cut to the arrow cell.
        graphics.setClip(0, 0, 240, 320);
    }
}
