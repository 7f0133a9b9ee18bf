/*
 * Builds the metadata tree once, in the constructor, and then evaluates one record pair per match
 * call by walking the rule tree depth first. Each match announces its start, recurses from the
 * root through evaluate, which takes the leaf or parent path and sends rule events, and then sends
 * one finish event and returns the result. The two metadata maps are filled only during
 * construction and only read afterwards, so events reuse the same metadata objects.
 */
package com.g1.component.matcher.rulesengine;

import com.g1.component.matcher.AlgorithmExecutedEvent;
import com.g1.component.matcher.AlgorithmMetaData;
import com.g1.component.matcher.MatchFinishedEvent;
import com.g1.component.matcher.MatchResult;
import com.g1.component.matcher.Matcher;
import com.g1.component.matcher.MatcherEvent;
import com.g1.component.matcher.MatcherListener;
import com.g1.component.matcher.RuleExecutedEvent;
import com.g1.component.matcher.RuleMetaData;
import com.g1.component.matcher.rulesengine.matchingmethods.MatchingMethod;
import com.g1.component.matcher.rulesengine.missingdatatreatments.MissingDataMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Matches two records by a tree of rules. A leaf runs its algorithms on its suspect and candidate
 * fields and combines their scores by its scoring method and the algorithms' weights; when a field
 * is blank its missing-data treatment decides instead. A parent combines the children that are not
 * ignored: its matching method decides from their results, its scoring method and the children's
 * weights give its score, and its own threshold applies on top. A leaf matches when its score
 * reaches its threshold; "match when not true" turns a result round. Holds no state of a
 * comparison, so threads may share it.
 */
public class NonDroolsMatcher implements Matcher {
    private final Type root;
    private final StageOptions stageOptions;
    private final RuleMetaData ruleMetaData;
    private final Map<Type, RuleMetaData> ruleMetaDataByType = new HashMap<>();
    /**
     * Keyed by the algorithm objects the leaves held at construction; RecordMatchAlgorithm keeps
     * identity equality, so only those same objects are found.
     */
    private final Map<RecordMatchAlgorithm, AlgorithmMetaData> algorithmMetaData = new HashMap<>();
    /**
     * Iteration works on a snapshot, so adding a listener during a match does not disturb loops
     * already in progress.
     */
    private final List<MatcherListener> listeners = new CopyOnWriteArrayList<>();

    public NonDroolsMatcher(Type root, StageOptions stageOptions) {
        this.root = root;
        this.stageOptions = stageOptions;
        this.ruleMetaData = describe(root);
    }

    /**
     * Recursively mirrors the rule tree, describing children before the parent's algorithms, and
     * registers each rule and each leaf algorithm in the lookup maps.
     */
    private RuleMetaData describe(Type type) {
        RuleMetaData metaData = new RuleMetaData(type.getID(), type.getName());
        ruleMetaDataByType.put(type, metaData);
        for (Type child : type.getChildren()) {
            metaData.addChild(describe(child));
        }
        // Only leaves get algorithm metadata, matching evaluate, which runs algorithms only for
        // leaves.
        if (type.getChildren().isEmpty()) {
            for (RecordMatchAlgorithm algorithm : type.getSettings().getAlgorithmsToBeApplied()) {
                AlgorithmMetaData algorithmData = new AlgorithmMetaData(algorithm.getCode(),
                        new String[] {algorithm.getLeftField()}, new String[] {algorithm.getRightField()});
                algorithmMetaData.put(algorithm, algorithmData);
                metaData.addAlgorithmMetaData(algorithmData);
            }
        }
        return metaData;
    }

    @Override
    public void addMatcherListener(MatcherListener listener) {
        listeners.add(listener);
    }

    @Override
    public MatchResult match(Map record1, Map record2) {
        for (MatcherListener listener : listeners) {
            listener.matchStarted(new MatcherEvent(record1, record2));
        }
        Result result = evaluate(root, record1, record2);
        // An ignored root never matches, whatever its flag says.
        boolean matched = result.match && !result.ignored;
        MatchFinishedEvent finished = new MatchFinishedEvent(record1, record2, result.score, matched);
        for (MatcherListener listener : listeners) {
            listener.matchFinished(finished);
        }
        return new MatchResult(matched, result.score);
    }

    private Result evaluate(Type type, Map record1, Map record2) {
        Settings settings = type.getSettings();
        Result result = type.getChildren().isEmpty()
                ? evaluateLeaf(settings, record1, record2)
                : evaluateParent(type, record1, record2);
        // The flip comes after the threshold test, so with the flag set a leaf scoring 85 against
        // threshold 80 reports no match and one scoring 70 reports a match; ignored rules stay
        // unmatched.
        if (settings.isMatchWhenNotTrue() && !result.ignored) {
            result.match = !result.match;
        }
        // The event is built at most once per rule, and only when some listener wants details.
        RuleExecutedEvent event = null;
        for (MatcherListener listener : listeners) {
            if (listener.isDetailedListeningEnabled()) {
                if (event == null) {
                    event = new RuleExecutedEvent(ruleMetaDataByType.get(type), result.score, result.match,
                            result.present, result.ignored);
                }
                listener.ruleExecuted(event);
            }
        }
        return result;
    }

    private Result evaluateLeaf(Settings settings, Map record1, Map record2) {
        Result result = new Result();
        // Present only when the suspect field of the first record and the candidate field of the
        // second both hold non-blank text.
        result.present = !isBlank(record1.get(settings.getSuspectField()))
                && !isBlank(record2.get(settings.getCandidateField()));
        MissingDataMethod missingData = settings.getMissingData();
        // With a blank field, IGNORE_BLANKS drops the rule from its parent, COUNT_AS_100 scores
        // 100 and any other method scores 0; COMPARE_BLANKS runs the algorithms anyway.
        if (!result.present && missingData != MissingDataMethod.COMPARE_BLANKS) {
            result.ignored = missingData == MissingDataMethod.IGNORE_BLANKS;
            result.score = missingData == MissingDataMethod.COUNT_AS_100 ? 100 : 0;
        } else {
            List<Double> scores = new ArrayList<>();
            List<Double> weights = new ArrayList<>();
            for (RecordMatchAlgorithm algorithm : settings.getAlgorithmsToBeApplied()) {
                double score = algorithm.compare(record1, record2);
                scores.add(score);
                weights.add(algorithm.getWeight());
                for (MatcherListener listener : listeners) {
                    if (listener.isDetailedListeningEnabled()) {
                        listener.algorithmExecuted(new AlgorithmExecutedEvent(algorithmMetaData.get(algorithm), score));
                    }
                }
            }
            result.score = settings.getScoringMethod().score(scores, weights);
        }
        // A counted blank still faces the threshold before any flip: COUNT_AS_100 matches at any
        // threshold up to 100, while a score of 0 matches only at a threshold of 0 or below.
        result.match = !result.ignored && result.score >= settings.getThreshold();
        return result;
    }

    private Result evaluateParent(Type type, Map record1, Map record2) {
        Settings settings = type.getSettings();
        List<Double> scores = new ArrayList<>();
        List<Double> weights = new ArrayList<>();
        List<Boolean> matches = new ArrayList<>();
        Result result = new Result();
        for (Type child : type.getChildren()) {
            Result childResult = evaluate(child, record1, record2);
            // A parent counts as present when any child had both fields, whether that child was
            // ignored or not.
            result.present |= childResult.present;
            // Ignored children add no score, weight or vote. If child A is ignored and child B
            // scores 90, only B's 90 and its weight reach the scoring and matching methods.
            if (!childResult.ignored) {
                scores.add(childResult.score);
                weights.add(child.getSettings().getScoringWeight());
                matches.add(childResult.match);
            }
        }
        // A parent whose children are all ignored is itself ignored and cannot match.
        result.ignored = scores.isEmpty();
        result.score = settings.getScoringMethod().score(scores, weights);
        MatchingMethod matchingMethod = settings.getMatchingMethod();
        // All three must hold: at least one child counted, the matching method accepts the
        // children's votes, and the score reaches this parent's threshold.
        result.match = !result.ignored && matchingMethod.matches(matches) && result.score >= settings.getThreshold();
        return result;
    }

    private static boolean isBlank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }

    @Override
    public RuleMetaData getRuleMetaData() {
        return ruleMetaData;
    }

    @Override
    public StageOptions getStageOptions() {
        return stageOptions;
    }

    /**
     * The outcome of one rule in one comparison.
     */
    private static final class Result {
        private double score;
        private boolean match;
        /**
         * Whether the compared fields held data; for a parent, whether any child's fields did.
         */
        private boolean present;
        private boolean ignored;
    }
}
