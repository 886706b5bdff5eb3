/*
 * Holds a question and its answer, set only in the constructor and exposed through getters without
 * setters.
 */
package za.sollaRex.OpenMobile.config;

public final class QuestionAnswer
{
    public QuestionAnswer(String question, String answer)
    {
        this.question = question;
        this.answer = answer;
    }

    private String question;
    private String answer;

    public final String getAnswer() {
        return this.answer;
    }

    public final String getQuestion() {
        return this.question;
    }
}
