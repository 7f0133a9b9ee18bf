/*
 * Sends two evaluation requests for the same suspect and candidate and reads the JSON results. The
 * first request scores each field by a list of algorithms. The second scores by a parent rule with
 * Name and Zip children and checks the rule-level outcome.
 */
package com.g1.component.datasight.matcher.evaluation;

import static org.junit.Assert.assertEquals;

import com.g1.dcg.server.Main;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MatcherEvaluationJAXRSServiceTest {

    /**
     * Both requests share this set: "John Smith" against "Jon Smith" differ on Name, and 10001
     * against 10002 differ on Zip.
     */
    private static final String SET = "\"evaluationSet\":{\"suspect\":{\"Name\":\"John Smith\",\"Zip\":\"10001\"},"
            + "\"candidates\":[{\"Name\":\"Jon Smith\",\"Zip\":\"10002\"}]}";

    @Test
    public void scoresBySeveralAlgorithmsAndByARule() throws Exception {
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            MatcherEvaluationJAXRSService service = wiring.getBean(MatcherEvaluationJAXRSService.class);
            // With allAlgo on, each field is scored by every listed algorithm, and the results
            // come back under ResultSet.Fields.Field.
            JSONArray fields = new JSONObject(service.evaluateMatchRule("{\"allAlgo\":true,\"algorithms\":["
                    + "{\"name\":\"Exact Match\"},{\"name\":\"Jaro-Winkler Distance\"}]," + SET + "}"))
                    .getJSONObject("ResultSet").getJSONObject("Fields").getJSONArray("Field");
            // The Name entry is picked by its name rather than by position, so the order of the
            // two fields does not matter.
            JSONObject name = fields.getJSONObject(0).getString("name").equals("Name") ? fields.getJSONObject(0)
                    : fields.getJSONObject(1);
            JSONArray scores = name.getJSONObject("Scores").getJSONArray("Algorithm");
            // Exact Match gives 0 because the names differ, while Jaro-Winkler gives 97 for the
            // one-letter difference.
            assertEquals(0, scores.getJSONObject(0).getInt("score"));
            assertEquals(97, scores.getJSONObject(1).getInt("score"));

            // The parent has threshold 80; Name uses Jaro-Winkler with threshold 85, and Zip uses
            // Exact Match with threshold 100, each with weight 1.
            JSONObject result = new JSONObject(service.evaluateMatchRule("{\"matchRule\":{\"type\":\"Parent\","
                    + "\"name\":\"NameZip\",\"threshold\":80,\"children\":[{\"type\":\"Child\",\"suspectField\":\"Name\","
                    + "\"threshold\":85,\"weight\":1,\"algorithms\":[{\"name\":\"Jaro-Winkler Distance\",\"weight\":100}]},"
                    + "{\"type\":\"Child\",\"suspectField\":\"Zip\",\"threshold\":100,\"weight\":1,\"algorithms\":"
                    + "[{\"name\":\"Exact Match\",\"weight\":100}]}]}," + SET + "}")).getJSONObject("ResultSet");
            JSONObject root = result.getJSONObject("Scores").getJSONObject("type");
            // The root misses, with 49 under its threshold of 80, while the first child, Name,
            // still matches because its 97 clears 85.
            assertEquals(49, root.getInt("score"));
            assertEquals(false, root.getBoolean("match"));
            assertEquals(true, root.getJSONArray("type").getJSONObject(0).getBoolean("match"));
            // Rule mode still reports both fields, Name and Zip.
            assertEquals(2, result.getJSONObject("Fields").getJSONArray("Field").length());
        }
    }
}
