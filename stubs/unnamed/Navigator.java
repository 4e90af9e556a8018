// Stand-in for the response object of the QQ community SDK (outside code): what its server answered
// to one request.
package unnamed;

public final class Navigator {
    private int id;
    private String text;
    /** The best score, for the answer to navigate(1001). */
    public int score;

    Navigator(int idIn, String textIn) {
        id = idIn;
        text = textIn;
    }

    /** 0 = ok. */
    public int getId() {
        return id;
    }

    /** The answer's text; for the ranking list "score|nick|#|score|nick|#|...". */
    public String getText() {
        return text;
    }
}
