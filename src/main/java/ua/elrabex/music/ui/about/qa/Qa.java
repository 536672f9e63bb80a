/*
 * Holds one question and its answer, built through Builder. JsonParser turns a QaListJson into a
 * list of them, choosing the text language from UiHelper.getLocal. The position is used only for
 * ordering through compareTo and has no getter.
 */
package ua.elrabex.music.ui.about.qa;

import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.net.json.QaListJson;
import ua.elrabex.music.util.UiHelper;

/**
 * One question with its answer. Ordered by mPosition, ascending.
 */
public class Qa implements Comparable<Qa> {
    private int mId;
    private int mPosition;
    private String mQuestion;
    private String mAnswer;

    private Qa(Builder builder) {
        mId = builder.mId;
        mPosition = builder.mPosition;
        mQuestion = builder.mQuestion;
        mAnswer = builder.mAnswer;
    }

    public int getId() {
        return mId;
    }

    public String getQuestion() {
        return mQuestion;
    }

    public String getAnswer() {
        return mAnswer;
    }

    @Override
    public int compareTo(Qa another) {
        // Negative when this entry comes first: positions 2 and 5 give -3, so 2 sorts before 5.
        return mPosition - another.mPosition;
    }

    /**
     * Fields left unset keep their defaults: position 0 and null texts.
     */
    public static class Builder {
        private int mId;
        private int mPosition;
        private String mQuestion;
        private String mAnswer;

        public Builder(int id) {
            mId = id;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        public void setQuestion(String question) {
            mQuestion = question;
        }

        public void setAnswer(String answer) {
            mAnswer = answer;
        }

        public Qa build() {
            return new Qa(this);
        }
    }

    public static class JsonParser {

        public static List<Qa> parseQaList(QaListJson data) {
            // Sized to the number of parsed objects. The list keeps their JSON order and is not
            // sorted.
            List<Qa> qaList = new ArrayList<Qa>(data.objects.length);

            // Read once, so every entry from one call uses the same language.
            String locale = UiHelper.getLocal();

            for (QaListJson.QaJson qaJson : data.objects) {
                Builder builder = new Builder(qaJson.id);
                // Only the "uk" and "ru" locales get localized texts. Every other locale gets
                // the English ones.
                if (locale.equals("uk")) {
                    builder.setQuestion(qaJson.question_ua);
                    builder.setAnswer(qaJson.answer_ua);
                } else if (locale.equals("ru")) {
                    builder.setQuestion(qaJson.question_ru);
                    builder.setAnswer(qaJson.answer_ru);
                } else {
                    builder.setQuestion(qaJson.question_en);
                    builder.setAnswer(qaJson.answer_en);
                }
                // Sorting by this value is left to the caller, for example with Collections.sort
                // on the returned list.
                builder.setPosition(qaJson._position);

                qaList.add(builder.build());
            }

            return qaList;
        }
    }
}
