/*
 * Every edit triggers a recount. afterTextChanged splits the text into lowercase words, keeps
 * those found in the word list, reports the count to the update listener, and hands the words to
 * the finish listener when exactly 12 pass. The word list starts empty, so no word counts until
 * setWordList is called.
 */
package com.bun.view.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Input of a 12-word recovery phrase. A typed word counts ("approved") when it is in the word list set with
 * {@link #setWordList}; listeners hear the count as it changes and the words once all 12 are in.
 */
public class PassphraseInputView extends AppCompatEditText {

    private static final int PASSPHRASE_SIZE = 12;

    public interface PassphraseUpdateListener {
        void onPassphraseUpdate(int numCurrentWords);
    }

    public interface PassphraseFinishListener {
        void onPassphraseFinished(List<String> words);
    }

    private List<String> wordList = new ArrayList<>();
    private PassphraseUpdateListener updateListener;
    private PassphraseFinishListener finishListener;

    public PassphraseInputView(Context context) {
        super(context);
        init();
    }

    public PassphraseInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PassphraseInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls init, so the watcher is attached however the view is created.
     */
    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                List<String> words = getApprovedWordList();
                if (updateListener != null) updateListener.onPassphraseUpdate(words.size());
                // The finish listener fires on each edit while the count stays at 12, so it can
                // fire repeatedly. A 13th approved word stops it.
                if (finishListener != null && words.size() == PASSPHRASE_SIZE) finishListener.onPassphraseFinished(words);
            }
        });
    }

    public void setWordList(ArrayList<String> wordList) {
        // The list passed in is kept itself, not copied, so later changes to it change what
        // counts.
        this.wordList = wordList;
    }

    public List<String> getApprovedWordList() {
        List<String> approved = new ArrayList<>();
        // Trimming first keeps split from yielding a leading empty word. For example, "  Apple
        // Ball " becomes ["apple", "ball"].
        for (String word : getText().toString().trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            // Duplicates count each time, so "apple apple" gives 2. Unknown words are silently
            // dropped.
            if (wordList.contains(word)) approved.add(word);
        }
        return approved;
    }

    public void setOnPassphraseUpdateListener(PassphraseUpdateListener listener) {
        updateListener = listener;
    }

    public void setOnPassphraseFinishListener(PassphraseFinishListener listener) {
        finishListener = listener;
    }
}
