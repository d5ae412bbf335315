/*
 * Computes the Levenshtein edit distance between two character sequences with a full
 * dynamic-programming table, for example 3 for kitten and sitting.
 */
package app.calorie.manager;

public class EditDistance {


    public static int distance(CharSequence s1, CharSequence s2) {
        int[][] distance = new int[s1.length() + 1][s2.length() + 1];

        for (int i = 0; i <= s1.length(); i++)
            distance[i][0] = i;
        for (int j = 1; j <= s2.length(); j++)
            distance[0][j] = j;

        // Each cell takes the cheapest of a deletion, an insertion, or a substitution that costs 0
        // when the characters match.
        for (int i = 1; i <= s1.length(); i++)
            for (int j = 1; j <= s2.length(); j++)
                distance[i][j] = min3(
                        distance[i - 1][j] + 1,
                        distance[i][j - 1] + 1,
                        distance[i - 1][j - 1] + ((s1.charAt(i - 1) == s2.charAt(j - 1)) ? 0 : 1));
        return distance[s1.length()][s2.length()];
    }

    private static int min3(int a, int b, int c) {
        return Math.min(Math.min(a, b), c);
    }

}
