/*
 * Serializable holder for a gap-match question: a response identifier, gap texts, a choice label
 * and prompt text.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;
import java.util.List;

public class GapMatchInteraction implements Serializable {
    private String responseIdentifier;
    private List<String> gapTexts;
    private String choiceLabel;
    private String promptText;
    public List<String> getGapTexts() {
        return gapTexts;
    }

    public void setResponseIdentifier(String responseIdentifier) {
        this.responseIdentifier = responseIdentifier;
    }

    /**
     * The setter keeps the caller's list, so later changes to that list show through getGapTexts.
     */
    public void setGapTexts(List<String> gapTexts) {
        this.gapTexts = gapTexts;
    }

    public String getChoiceLabel() {
        return choiceLabel;
    }

    public void setChoiceLabel(String choiceLabel) {
        this.choiceLabel = choiceLabel;
    }

    public String getPromptText() {
        return promptText;
    }

    public void setPromptText(String promptText) {
        this.promptText = promptText;
    }
}
