package net.velrotia.wenda.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Text field of tags. Its text is each tag followed by a space, then what is being typed. Typed
 * text becomes a tag when a separator follows it (a space, or a new line once spaces are allowed in
 * tags); setText adds a tag; deleting into a tag turns it back into typed text.
 */
public class TagsEditText extends EditText {
    private static final String SEPARATOR = " ";

    public interface TagsEditListener {
        /** The tags after a change; removing from the list removes the tag. */
        void onTagsChanged(List<String> tags);

        void onEditingFinished();

        /** The whole text after each edit, before typed text becomes a tag. */
        void onTextChanged(String text);
    }

    /** A tag (a span) or the text being typed after the tags. */
    public static class Tag {
        private final String source;
        private final boolean span;

        Tag(String source, boolean span) {
            this.source = source;
            this.span = span;
        }

        public String getSource() {
            return source;
        }

        public boolean isSpan() {
            return span;
        }
    }

    private List<String> tags;
    private TagsEditListener listener;
    private boolean spacesInTags;
    private boolean updating;

    public TagsEditText(Context context) {
        super(context);
        init();
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        tags = new ArrayList<>();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updating) {
                    onEdited(s.toString());
                }
            }
        });
    }

    public void setTagsListener(TagsEditListener listener) {
        this.listener = listener;
    }

    public void setTagsWithSpacesEnabled(boolean enabled) {
        spacesInTags = enabled;
    }

    public void setTags(String... newTags) {
        tags.clear();
        for (String tag : newTags) {
            tags.add(tag);
        }
        render("");
    }

    /** The tags, then the text typed after them (not a span) if any. */
    public List<Tag> getTags() {
        List<Tag> result = new ArrayList<>();
        for (String tag : tags) {
            result.add(new Tag(tag, true));
        }
        String text = getText().toString();
        String typed = text.startsWith(prefix()) ? text.substring(prefix().length()) : "";
        if (typed.length() > 0) {
            result.add(new Tag(typed, false));
        }
        return result;
    }

    /** Adds text as a tag in place of what is being typed. */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (tags == null) {
            // Called by the TextView constructor, before init.
            super.setText(text, type);
            return;
        }
        if (text != null && text.toString().trim().length() > 0) {
            tags.add(text.toString().trim());
        }
        render("");
        // What was being typed is gone: the listener hides its suggestions.
        if (listener != null) {
            listener.onTextChanged(getText().toString());
        }
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        if (listener != null) {
            listener.onEditingFinished();
        }
    }

    private String prefix() {
        StringBuilder sb = new StringBuilder();
        for (String tag : tags) {
            sb.append(tag).append(SEPARATOR);
        }
        return sb.toString();
    }

    private void onEdited(String text) {
        if (listener != null) {
            listener.onTextChanged(text);
        }
        // Keeps the tags still written out whole at the start.
        int kept = 0;
        int end = 0;
        while (kept < tags.size() && text.startsWith(tags.get(kept) + SEPARATOR, end)) {
            end += tags.get(kept).length() + SEPARATOR.length();
            kept++;
        }
        String typed = text.substring(end);
        // Tags still written out whole after an edited one are kept too, in their place.
        StringBuilder rest = new StringBuilder();
        for (int i = kept + 1; i < tags.size(); i++) {
            rest.append(tags.get(i)).append(SEPARATOR);
        }
        int at = rest.length() > 0 ? text.indexOf(rest.toString(), end) : -1;
        List<String> later = new ArrayList<>();
        String edited = "";
        if (at >= 0) {
            later.addAll(tags.subList(kept + 1, tags.size()));
            edited = text.substring(end, at);
            typed = text.substring(at + rest.length());
        }
        boolean changed = kept < tags.size();
        while (tags.size() > kept) {
            tags.remove(tags.size() - 1);
        }
        if (!edited.endsWith(SEPARATOR)) {
            typed = edited + typed;
        } else if (edited.trim().length() > 0) {
            tags.add(edited.trim());
        }
        tags.addAll(later);
        String separator = spacesInTags ? "\n" : SEPARATOR;
        if (typed.endsWith(separator) && typed.trim().length() > 0) {
            tags.add(typed.trim());
            typed = "";
            changed = true;
        }
        if (changed) {
            if (listener != null) {
                listener.onTagsChanged(tags);
            }
            render(typed);
        }
    }

    private void render(String typed) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (String tag : tags) {
            int start = sb.length();
            sb.append(tag);
            sb.setSpan(new BackgroundColorSpan(Color.parseColor("#dddddd")), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(SEPARATOR);
        }
        sb.append(typed);
        updating = true;
        super.setText(sb, BufferType.EDITABLE);
        updating = false;
        setSelection(sb.length());
    }
}
