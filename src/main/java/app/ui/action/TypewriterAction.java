/*
 * Reveals a label's text one character at a time as an IntAction runs from start to end. A target
 * with zero preferred width is one that wraps; for it, a hidden measuring label checks, at each
 * space, whether the next word would start a new line, and if so a newline is put at that space.
 * This stops a word from jumping to the next line partway through typing. begin first sizes the
 * target to the full text, so the label keeps its final size while characters appear.
 */
package app.ui.action;

import com.badlogic.gdx.scenes.scene2d.actions.IntAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.StringBuilder;

/**
 * Typewriting effect for a Label that breaks the line before a word
 * which would otherwise wrap only after being partly typed.
 *
 * <strong>Attention:</strong><br/>
 * setText() needs to be called before this Action runs.
 */
public class TypewriterAction extends IntAction {

    private String text;
    private Label label;

    /**
     * The index of the latest space where a break was found; any negative value, including the
     * initial -10, means no break yet.
     */
    private int lastWrapIndex = -10;
    /**
     * The last index tested by update, whose result is cached in lastWrapResult, so the same index
     * is not measured twice across frames.
     */
    private int lastCheckedIndex = -1;
    private boolean lastWrapResult = false;

    /**
     * Reused each frame to build the visible text instead of allocating a new one.
     */
    private StringBuilder displayBuffer = new StringBuilder();

    /** Checks whether the word after the space at index i would start a new line. */
    private boolean wrapsAt(int i, Label target) {

        boolean r = false;

        // Only a single space strictly inside the text can be a break point. A space followed by
        // another space is skipped, so a run of spaces can break only at its last space.
        if(i <= 0 || i >= text.length())
            return r;

        if(text.charAt(i) != ' ')
            return r;

        if(i + 1 < text.length() && text.charAt(i + 1) == ' ')
            return r;

        if (i == lastCheckedIndex)
            return lastWrapResult;

        // The measuring label takes the target's width so that its wrapping matches the target.
        label.setWidth(target.getWidth());

        StringBuilder sb = label.getText();
        sb.setLength(0);
        sb.append(text, 0, i);
        sb.append(' ');

        // Editing the text buffer directly does not lay the label out again, so invalidate is
        // needed before each height read.
        label.invalidate();

        // h0 is the height of the text up to and including this space. The next word is then
        // appended and the height is measured again: if "hello " fits on one line but "hello
        // world" does not, the height grows and true is returned.
        float h0 = label.getPrefHeight();
        int j = (i+1);

        // The word runs until the next space or the end of the text.
        while(j < text.length() && text.charAt(j) != ' ') {
            sb.append(text.charAt(j));
            ++j;
        }

        label.invalidate();
        float height = label.getPrefHeight();

        if (height > h0) {
            r = true;
        }

        return r;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void begin () {
        super.begin();
        // Clears the break state so that a pooled action reused on another label starts fresh.
        lastWrapIndex = -10;
        lastCheckedIndex = -1;
        lastWrapResult = false;

        Label target = (Label) getActor();

        // The measuring label is created once and kept across runs, only restyled to match the
        // target.
        if (label == null) {
            label = new Label("", target.getStyle());
        } else {
            label.setStyle(target.getStyle());
        }

        if (target.getPrefWidth() == 0) {
            label.setWrap(true);
        }

        // The target first gets the full text so that its size is fixed for the finished text,
        // then the buffer is cut back to the start.
        StringBuilder sb = target.getText();
        sb.setLength(0);
        sb.append(text);

        target.invalidate();

        // A wrapping target keeps its width and only takes the full text's height; a non-wrapping
        // target is fitted in both directions.
        if (target.getPrefWidth() == 0) {
            target.setHeight(target.getPrefHeight());
        } else {
            target.setSize(target.getPrefWidth(), target.getPrefHeight());
        }

        // Keeps start+1 characters, so with start 0 the first character shows until update runs.
        sb.setLength(getStart() + 1);
    }

    @Override
    public void reset() {
        super.reset();
        // text is cleared when the action is reset for pooling, so setText must be called again
        // before reuse.
        text = null;
        lastWrapIndex = -10;
        lastCheckedIndex = -1;
        lastWrapResult = false;
    }

    @Override
    protected void update (float percent) {
        super.update(percent);
        int intValue = getValue();
        // At percent 1 the end value is used directly, so the final frame shows everything up to
        // end.
        if (percent == 1) {
            intValue = getEnd();
        }
        Label target = (Label) getActor();

        displayBuffer.setLength(0);

        if (target.getPrefWidth() == 0) {

            // checkIndex is the last shown character, so a break is tested when a space has just
            // been typed.
            int checkIndex = intValue - 1;

            // Spaces passed over since the last frame are checked too, so their breaks are kept.
            for (int k = lastCheckedIndex + 1; k < checkIndex; k++) {
                if (wrapsAt(k, target)) {
                    lastWrapIndex = k;
                }
            }

            lastWrapResult = wrapsAt(checkIndex, target);
            lastCheckedIndex = checkIndex;

            // When the space just typed is a break, the text is shown only up to before that
            // space. The next word then starts on the new line in the following frames.
            if(lastWrapResult) {

                lastWrapIndex = checkIndex;

                // Only the latest break is kept as an explicit newline; the text before it is made
                // of whole words, which the label wraps on its own.
                displayBuffer.append(text, 0, lastWrapIndex);
            } else {

                if (lastWrapIndex < 0) {

                    displayBuffer.append(text);
                    // Truncates the full text to intValue characters, so with 5, "hello world"
                    // shows "hello".
                    displayBuffer.setLength(intValue);
                } else {

                    // The break space is replaced by a newline and typing continues after it: with
                    // a break at 5 and intValue 8, "hello world" shows "hello", a newline and
                    // "wo".
                    displayBuffer.append(text, 0, lastWrapIndex);
                    displayBuffer.append('\n');
                    displayBuffer.append(text, lastWrapIndex + 1, intValue);
                }
            }

        } else {

            // A non-wrapping target shows a plain prefix with no break handling.
            displayBuffer.append(text);
            displayBuffer.setLength(intValue);
        }

        target.setText(displayBuffer);
    }
}
