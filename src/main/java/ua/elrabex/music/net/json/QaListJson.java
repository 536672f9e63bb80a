/*
 * One page of question-and-answer entries, each holding the question and its answer in Russian,
 * English and Ukrainian.
 */
package ua.elrabex.music.net.json;

public class QaListJson extends PaggingAwareObjectJson {
    public QaJson[] objects;

    public static class QaJson {
        public int _position;
		public int id;
        public String question_ru;
        public String question_en;
        public String question_ua;
        public String answer_ru;
        public String answer_en;
        public String answer_ua;
    }
}
