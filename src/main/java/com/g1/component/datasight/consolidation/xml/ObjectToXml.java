/*
 * Converts consolidation rules from the evaluator's object form into the JAXB model for
 * properties_consolidation XML. readRules flattens each rule's condition tree, expected as an
 * OrExpression whose branches are AndExpressions of AndExpressions of leaf tests, into an ordered
 * ExpressionData list. In that list an "OrExpression" tag marks the first leaf of each OR branch
 * and "AndExpression" tags the leaves that follow it. populateConsolidationSettingsXmlModel turns
 * the list, the actions and the group, sort and backtrack settings into a
 * ConsolidationSettingsXmlModel, building one SimpleExpressionXmlModel per leaf.
 * createXmlFromSettings marshals that model to an XML string.
 */
package com.g1.component.datasight.consolidation.xml;

import com.g1.component.consolidation.Action;
import com.g1.component.consolidation.ConsolidationRules;
import com.g1.component.consolidation.IfExpression;
import com.g1.component.consolidation.api.settings.ConsolidationType;
import com.g1.component.consolidation.expressionevaluator.AbstractSingleFieldExpression;
import com.g1.component.consolidation.expressionevaluator.AbstractSingleFieldExtentSelector;
import com.g1.component.consolidation.expressionevaluator.AndExpression;
import com.g1.component.consolidation.expressionevaluator.BatchExpression;
import com.g1.component.consolidation.expressionevaluator.ContainsExpression;
import com.g1.component.consolidation.expressionevaluator.EqualsExpression;
import com.g1.component.consolidation.expressionevaluator.ExtentExpression;
import com.g1.component.consolidation.expressionevaluator.GreaterExpression;
import com.g1.component.consolidation.expressionevaluator.GreaterThanEqualToExpression;
import com.g1.component.consolidation.expressionevaluator.HighestExtentSelector;
import com.g1.component.consolidation.expressionevaluator.IsEmptyExpression;
import com.g1.component.consolidation.expressionevaluator.IsNotEmptyExpression;
import com.g1.component.consolidation.expressionevaluator.LessThanEqualToExpression;
import com.g1.component.consolidation.expressionevaluator.LesserExpression;
import com.g1.component.consolidation.expressionevaluator.LongestExtentSelector;
import com.g1.component.consolidation.expressionevaluator.LowestExtentSelector;
import com.g1.component.consolidation.expressionevaluator.MostCommonExpression;
import com.g1.component.consolidation.expressionevaluator.NotEqualsExpression;
import com.g1.component.consolidation.expressionevaluator.OrExpression;
import com.g1.component.consolidation.expressionevaluator.ShortestExtentSelector;
import com.g1.component.datasight.BestOfBreed.Backtrack;
import com.g1.component.datasight.common.UnmarshallUtil;
import com.g1.component.datasight.consolidation.xml.model.AccumulateXmlModel;
import com.g1.component.datasight.consolidation.xml.model.ActionXmlModel;
import com.g1.component.datasight.consolidation.xml.model.AndExpressionXmlModel;
import com.g1.component.datasight.consolidation.xml.model.BacktrackXmlModel;
import com.g1.component.datasight.consolidation.xml.model.BuildFromDataTypeXmlModel;
import com.g1.component.datasight.consolidation.xml.model.BuildFromFieldXmlModel;
import com.g1.component.datasight.consolidation.xml.model.BuildToFieldXmlModel;
import com.g1.component.datasight.consolidation.xml.model.ConditionXmlModel;
import com.g1.component.datasight.consolidation.xml.model.ConsolidationRuleXmlModel;
import com.g1.component.datasight.consolidation.xml.model.ConsolidationRulesXmlModel;
import com.g1.component.datasight.consolidation.xml.model.ConsolidationSettingsXmlModel;
import com.g1.component.datasight.consolidation.xml.model.ConsolidationTypeXmlModel;
import com.g1.component.datasight.consolidation.xml.model.DataTypeXmlModel;
import com.g1.component.datasight.consolidation.xml.model.ExpressionXmlModel;
import com.g1.component.datasight.consolidation.xml.model.GroupActionsXmlModel;
import com.g1.component.datasight.consolidation.xml.model.GroupIDXmlModel;
import com.g1.component.datasight.consolidation.xml.model.IfExpressionXmlModel;
import com.g1.component.datasight.consolidation.xml.model.OperatorXmlModel;
import com.g1.component.datasight.consolidation.xml.model.OrExpressionXmlModel;
import com.g1.component.datasight.consolidation.xml.model.SimpleExpressionXmlModel;
import com.g1.component.datasight.consolidation.xml.model.SortConfigurationXmlModel;
import com.g1.component.datasight.consolidation.xml.model.TestFieldXmlModel;
import com.g1.component.datasight.consolidation.xml.model.ValueXmlModel;
import com.g1.component.datasight.matcher.xml.SortConfiguration;
import com.g1.dcg.stage.StageException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Has only static methods and no fields, so calls share no state through this class.
 */
public class ObjectToXml
{

    /**
     * Reads rules from consolidation rules
     * @param consolidationRules
     * @return List of IfExpressionData which is POJO of the conditions and actions of each rule
     */
    public static List<IfExpressionData> readRules(ConsolidationRules consolidationRules)
    {
        // A null input gives null rather than an empty list, so callers must tell no rules apart
        // from rules that yielded no entries.
        if (null == consolidationRules)
        {
            return null;
        }

        List<IfExpressionData> ifExpressionDataList = new ArrayList<>();
        // getIfExpression must not return null, since the list is iterated without a check.
        List<IfExpression> ifExpressionList = consolidationRules.getIfExpression();

        for (IfExpression ifExpression : ifExpressionList)
        {
            // One IfExpressionData per rule; it is added only if the rule has a condition or
            // actions, so a rule with neither leaves no entry and later rules move up in the
            // result.
            IfExpressionData ifExpressionData = new IfExpressionData();

            // A rule with no condition produces an entry holding only its actions.
            if (null != ifExpression.getCondition())
            {
                BatchExpression condition = ifExpression.getCondition();

                // Only an OrExpression root is handled; any other root takes the else branch below
                // and makes the whole method return null.
                if (condition instanceof OrExpression)
                {
                    // Collects the flattened leaves of every OR branch of this rule in order;
                    // example: (A and B) or (C), stored as Or[And[And(A,B)], And[And(C)]], yields
                    // [Or:A, And:B, Or:C].
                    List<ExpressionData> expressionDataList = new ArrayList<>();
                    List<BatchExpression> orExpressions = ((OrExpression) condition).getSubExpressions();

                    for (BatchExpression orExpression : orExpressions)
                    {
                        // Branches that are not AndExpressions add nothing; each branch must hold
                        // AndExpressions whose sub-expressions are the leaf tests.
                        if (orExpression instanceof AndExpression)
                        {

                            List<BatchExpression> andExpressionsList = ((AndExpression) orExpression).getSubExpressions();
                            if (null != andExpressionsList)
                            {
                                if (andExpressionsList.size() == 1)
                                {
                                    // The lone inner element is cast to AndExpression, so anything
                                    // else there throws ClassCastException; its first leaf is
                                    // tagged as the start of an OR branch.
                                    AndExpression andExpression = (AndExpression) andExpressionsList.get(0);
                                    boolean isFirstInnermostExpr = true;
                                    readAndExpression(andExpression,isFirstInnermostExpr,expressionDataList);
                                }
                                else
                                {
                                    // Only the first inner AndExpression of this branch gets the
                                    // flag, so just the branch's very first leaf is tagged
                                    // "OrExpression"; example: inner [X(A,B), Y(C)] gives [Or:A,
                                    // And:B, And:C].
                                    boolean isFirstInnermostExpr = true;
                                    for (BatchExpression andExpr: andExpressionsList){
                                        AndExpression andExpression = (AndExpression) andExpr;
                                        readAndExpression(andExpression,isFirstInnermostExpr,expressionDataList);
                                        // readAndExpression changes only its own copy of the flag,
                                        // so it must be cleared here; without this every inner
                                        // AndExpression would start a new OR branch in the
                                        // flattened list.
                                        isFirstInnermostExpr = false;
                                    }

                                }
                            }
                        }
                    }

                    // The list is set even when empty, for example when no branch was an
                    // AndExpression; populateConsolidationSettingsXmlModel then writes no
                    // condition for this rule.
                    ifExpressionData.setExpressionDataList(expressionDataList);
                    // Null actions leave the entry's actions unset; the entry is still added
                    // because the rule has a condition.
                    if(null != ifExpression.getActions()){
                        ifExpressionData.setActions(ifExpression.getActions());
                    }
                    ifExpressionDataList.add(ifExpressionData);
                }
                else
                {
                    // Returning here discards entries already built for earlier rules, so one rule
                    // with a non-OR root makes the whole result null.
                    return null;
                }
            }
            else if (null != ifExpression.getActions())
            {
                // Reached only when the condition is null and the actions are not; a rule missing
                // both contributes nothing.
                ifExpressionData.setActions(ifExpression.getActions());
                ifExpressionDataList.add(ifExpressionData);
            }
        }

      // An empty list results when the input holds no rules or none of them had a condition or
      // actions.
      return ifExpressionDataList;
    }

    /**
     * Keeps the caller's count and supplies a new Backtrack, so the model gets a backtrack element
     * built from that object's initial state.
     */
    public static ConsolidationSettingsXmlModel populateConsolidationSettingsXmlModel(String groupId, boolean isGroupByField, boolean overrideSortConfiguration,
                                                                                      SortConfiguration sortConfiguration,List<IfExpressionData> ifExpressionDataList,
                                                                                      ConsolidationType consolidationType,String userDefinedCount)
    {
        return populateConsolidationSettingsXmlModel(groupId, isGroupByField,overrideSortConfiguration,sortConfiguration,
                new Backtrack(),ifExpressionDataList,consolidationType,userDefinedCount);
    }

    /**
     * For rules plus backtrack only: no group ID, no sort override and no count, so those elements
     * stay unset and the null sort configuration is never read.
     */
    public static ConsolidationSettingsXmlModel populateConsolidationSettingsXmlModel(List<IfExpressionData> ifExpressionDataList,
                                                                                      ConsolidationType consolidationType,Backtrack backtrack)
    {
        return populateConsolidationSettingsXmlModel(null, false,false,null,backtrack, ifExpressionDataList,consolidationType,null);
    }

    /**
     * Same as the full form with a null count, so the consolidation type is written without one.
     */
    public static ConsolidationSettingsXmlModel populateConsolidationSettingsXmlModel(String groupId, boolean isGroupByField, boolean overrideSortConfiguration,
                                                                                      SortConfiguration sortConfiguration,Backtrack backtrack,List<IfExpressionData> ifExpressionDataList,
                                                                                      ConsolidationType consolidationType)
    {
        return populateConsolidationSettingsXmlModel(groupId, isGroupByField,overrideSortConfiguration,sortConfiguration,backtrack,ifExpressionDataList,consolidationType,null);
    }

    /**
     * Like the full form with a new Backtrack and a null count.
     */
    public static ConsolidationSettingsXmlModel populateConsolidationSettingsXmlModel(String groupId, boolean isGroupByField, boolean overrideSortConfiguration,
                                                                                      SortConfiguration sortConfiguration,List<IfExpressionData> ifExpressionDataList,
                                                                                      ConsolidationType consolidationType)
    {
        return populateConsolidationSettingsXmlModel(groupId, isGroupByField,overrideSortConfiguration,sortConfiguration, new Backtrack(),ifExpressionDataList,consolidationType,null);
    }
    /**
     * Passes a null backtrack, so unlike the overloads that create a new Backtrack, no backtrack
     * element is written.
     */
    public static ConsolidationSettingsXmlModel populateConsolidationSettingsXmlModel( List<IfExpressionData> ifExpressionDataList,
                                                                                      ConsolidationType consolidationType)
    {
        return populateConsolidationSettingsXmlModel(null, false, false,null,null,ifExpressionDataList,consolidationType,null);
    }

    /**
     * Populates ConsolidationSettingsXmlModel from List of IfExpressionData object and other required parameters.
     * ConsolidationSettingsXmlModel is a POJO representing properties_consolidation xml.
     * @param groupId
     * @param isGroupByField
     * @param overrideSortConfiguration
     * @param sortConfiguration
     * @param backtrack
     * @param ifExpressionDataList
     * @param consolidationTypeValue
     * @param userDefinedCount
     * @return
     */
    public static ConsolidationSettingsXmlModel populateConsolidationSettingsXmlModel(String groupId, boolean isGroupByField, boolean overrideSortConfiguration,SortConfiguration sortConfiguration,
                                                                               Backtrack backtrack,
                                                                               List<IfExpressionData> ifExpressionDataList,
                                                                               ConsolidationType consolidationTypeValue,String userDefinedCount)
    {
        // Consolidation settings
        ConsolidationSettingsXmlModel consolidationSettingsXmlModel = new ConsolidationSettingsXmlModel();
        // The consolidation type element is always attached, even when consolidationTypeValue is
        // null.
        ConsolidationTypeXmlModel consolidationTypeXmlModel = new ConsolidationTypeXmlModel();
        consolidationTypeXmlModel.setConsolidationType(consolidationTypeValue);

        // Count is written only for a non-null value other than the exact string "0"; "5" is kept,
        // "0" and null leave it out, and "00", not being equal to "0", would be written.
        if(null != userDefinedCount && !userDefinedCount.equals("0")){
            consolidationTypeXmlModel.setCount(userDefinedCount);
        }

        consolidationSettingsXmlModel.setConsolidationTypeXmlModel(consolidationTypeXmlModel);

        if(null != groupId){
            // The grouping flag is stored as the text "true" or "false" through String.valueOf.
            GroupIDXmlModel groupIDXmlModel = new GroupIDXmlModel(groupId, String.valueOf(isGroupByField));
            consolidationSettingsXmlModel.setGroupIDXmlModel(groupIDXmlModel);
        }

        // An empty group actions element is always attached; nothing in this class fills it.
        GroupActionsXmlModel groupActionsXmlModel = new GroupActionsXmlModel();
        consolidationSettingsXmlModel.setGroupActionsXmlModel(groupActionsXmlModel);

        // sortConfiguration is read only when the override is requested, so it may be null
        // otherwise but must be non-null when overrideSortConfiguration is true.
        if(overrideSortConfiguration){
            SortConfigurationXmlModel sortConfigurationXmlModel = new SortConfigurationXmlModel(sortConfiguration.getInternalCacheSize(),sortConfiguration.getExternalCacheSize(),sortConfiguration.isUseCompressedStream());
            consolidationSettingsXmlModel.setSortConfigurationXmlModel(sortConfigurationXmlModel);
        }

        // Copies the enabled flag and field name; a null backtrack leaves the element out.
        if(null != backtrack){
            BacktrackXmlModel backtrackXmlModel = new BacktrackXmlModel(backtrack.isEnabled(),backtrack.getBacktrackingFieldName());
            consolidationSettingsXmlModel.setBacktrackXmlModel(backtrackXmlModel);
        }
        //ConsolidationRules.Rule

        ConsolidationRulesXmlModel  consolidationRulesXmlModel=  new ConsolidationRulesXmlModel();
        // One rules element holding one rule carries every if-expression; both are attached only
        // for a non-empty input list, so with no rules the settings get no rules list at all.
        ConsolidationRuleXmlModel consolidationRuleXmlModel = new ConsolidationRuleXmlModel();

        if (null != ifExpressionDataList && !ifExpressionDataList.isEmpty())
        {
            List<IfExpressionXmlModel> ifExpressionXmlModelList = new ArrayList<>();

            for(IfExpressionData ifExpressionData:ifExpressionDataList){

                // Each IfExpressionData becomes one if-expression in input order, even when it
                // ends up with neither a condition nor actions.
                IfExpressionXmlModel ifExpressionXmlModel = new IfExpressionXmlModel();
                ConditionXmlModel conditionXmlModel = new ConditionXmlModel();

                BatchExpression batchExpression;
                SimpleExpressionXmlModel simpleExpressionXmlModel;
                // The condition is set only for a non-empty leaf list; an empty or null list
                // leaves this if-expression without a condition.
                if (null != ifExpressionData.getExpressionDataList() && ifExpressionData.getExpressionDataList().size() > 0)
                {
                    List<ExpressionXmlModel> expressionsList = new ArrayList<>();
                    for (ExpressionData expressionData : ifExpressionData.getExpressionDataList())
                    {
                        // The tag decides the wrapper: "OrExpression" marks the first leaf of an
                        // OR branch and every other value, null included, becomes an AND wrapper;
                        // each wrapper holds one simple expression, so the flat order from
                        // readRules, e.g. [Or:A, And:B, Or:C], is kept.
                        if ("OrExpression".equals(expressionData.getConditionType()))
                        {
                            OrExpressionXmlModel orExpressionXmlModel = new OrExpressionXmlModel();
                            batchExpression = expressionData.getBatchExpression();
                            simpleExpressionXmlModel = createSimpleExpressionXmlModel(batchExpression);
                            orExpressionXmlModel.setSimpleExpression(simpleExpressionXmlModel);
                            expressionsList.add(orExpressionXmlModel);
                        }
                        else
                        {
                            AndExpressionXmlModel andExpressionXmlModel = new AndExpressionXmlModel();
                            batchExpression = expressionData.getBatchExpression();
                            simpleExpressionXmlModel = createSimpleExpressionXmlModel(batchExpression);
                            andExpressionXmlModel.setSimpleExpression(simpleExpressionXmlModel);
                            expressionsList.add(andExpressionXmlModel);
                        }
                    }
                    conditionXmlModel.setExpressions(expressionsList);
                    ifExpressionXmlModel.setCondition(conditionXmlModel);
                }
                // Actions map one to one and in order; each action's four values are wrapped
                // unchanged in their own XML models.
                if (null != ifExpressionData.getActions() && ifExpressionData.getActions().size() > 0)
                {
                    List<ActionXmlModel> actionXmlModelList = new ArrayList<>();

                    for (Action action : ifExpressionData.getActions())
                    {
                        ActionXmlModel actionXmlModel = new ActionXmlModel();
                        actionXmlModel.setBuildFromFieldXmlModel(new BuildFromFieldXmlModel(action.getBuildFromField()));
                        actionXmlModel.setBuildToFieldXmlModel(new BuildToFieldXmlModel(action.getBuildToField()));
                        actionXmlModel.setBuildFromDataTypeXmlModel(new BuildFromDataTypeXmlModel(action.getBuildFromDataType()));
                        actionXmlModel.setAccumulateXmlModel(new AccumulateXmlModel(action.getAccumulate()));
                        actionXmlModelList.add(actionXmlModel);

                    }
                    ifExpressionXmlModel.setActions(actionXmlModelList);
                }
                ifExpressionXmlModelList.add(ifExpressionXmlModel);
            }

            consolidationRuleXmlModel.setIfExpressions(ifExpressionXmlModelList);
            consolidationRulesXmlModel.setRule(consolidationRuleXmlModel);

            // The settings take a list of rules elements, but this method always builds a list of
            // exactly one.
            List<ConsolidationRulesXmlModel> consolidationRulesXmlModelList = new ArrayList<>();
            consolidationRulesXmlModelList.add(consolidationRulesXmlModel);

            consolidationSettingsXmlModel.setRules(consolidationRulesXmlModelList);
        }

      // The model is not marshalled here; pass it to createXmlFromSettings to get the XML text.
      return consolidationSettingsXmlModel;
    }

    /**
     * Marshals the given settings model to generate properties_consolidation xml.
     * @param consolidationSettings
     * @param tClass
     * @param <T>
     * @return Structure of properies_consolidation XML
     * @throws StageException
     */
    public static <T> String createXmlFromSettings(T consolidationSettings, Class<T> tClass) throws StageException
    {
        String xml;
        try
        {
            // Delegates to UnmarshallUtil.marshall with tClass as the binding type, so T and
            // tClass must name the class of the model being passed in.
            xml = UnmarshallUtil.marshall(consolidationSettings, tClass);
        }
        catch (JAXBException e)
        {
            // The JAXB failure is printed to standard error and replaced by a StageException whose
            // message names the class.
            e.printStackTrace();
            throw new StageException("Error occurred during marshalling" + tClass.getName() + " object to XML.");
        }
        return xml;
    }

    /**
     * Creates instance of SimpleExpressionXmlModel from batch expression
     * @param batchExpression
     * @return SimpleExpressionXmlModel
     */
    private static SimpleExpressionXmlModel createSimpleExpressionXmlModel(BatchExpression batchExpression)
    {

        SimpleExpressionXmlModel simpleExpressionXmlModel;
        OperatorXmlModel operatorXmlModel;
        TestFieldXmlModel testFieldXmlModel;

        // Branch order decides the XML shape: extent, most-common and the two emptiness tests get
        // only a test field and operator, while any other expression falls through to the last
        // branch, which also writes a data type and value.
        if (batchExpression instanceof ExtentExpression)
        {
            ExtentExpression extentExpression = (ExtentExpression) batchExpression;
            // The operator name comes from the selector's type; an unrecognised selector gives a
            // null operator.
            operatorXmlModel = getOperatorForExtentExpression(extentExpression);

            // The selector must be an AbstractSingleFieldExtentSelector or the cast throws; its
            // field and numeric flag, not the expression's, supply the test field.
            AbstractSingleFieldExtentSelector selector = (AbstractSingleFieldExtentSelector) extentExpression.get_extentSelector();
            // Booleans are written as "Yes" or "No" here and in every branch of this method.
            String isNumeric = (true == selector.is_isValueNumeric())? "Yes":"No";

            testFieldXmlModel = new TestFieldXmlModel(selector.get_field(), isNumeric);
            simpleExpressionXmlModel = setSimpleExpressionXmlModel(testFieldXmlModel, operatorXmlModel);
        }
        else if (batchExpression instanceof MostCommonExpression)
        {
            MostCommonExpression mostCommonExpression = (MostCommonExpression) batchExpression;
            // The operator's second value is "Yes" when isHandleMultipleMostCommon is true, else
            // "No".
            operatorXmlModel = new OperatorXmlModel("Most Common",mostCommonExpression.isHandleMultipleMostCommon()?"Yes":"No");

            String isNumeric = (true == mostCommonExpression.is_isValueNumeric())? "Yes":"No";
            testFieldXmlModel = new TestFieldXmlModel(mostCommonExpression.getField(), isNumeric);
            simpleExpressionXmlModel = setSimpleExpressionXmlModel(testFieldXmlModel, operatorXmlModel);
        }
        else if (batchExpression instanceof IsEmptyExpression)
        {
            // Is Empty and Is Not Empty take no comparison value, so they use the two-argument
            // builder and leave data type and value unset.
            operatorXmlModel = new OperatorXmlModel("Is Empty");
            IsEmptyExpression emptyExpression = (IsEmptyExpression) batchExpression;
            String isNumeric = (true == emptyExpression.is_isValueNumeric())? "Yes":"No";
            testFieldXmlModel = new TestFieldXmlModel(emptyExpression.get_field(),isNumeric);

            simpleExpressionXmlModel = setSimpleExpressionXmlModel(testFieldXmlModel, operatorXmlModel);
        }
        else if (batchExpression instanceof IsNotEmptyExpression)
        {
            operatorXmlModel = new OperatorXmlModel("Is Not Empty");
            IsNotEmptyExpression isNotEmptyExpression = (IsNotEmptyExpression) batchExpression;
            String isNumeric = (true == isNotEmptyExpression.is_isValueNumeric())? "Yes":"No";
            testFieldXmlModel = new TestFieldXmlModel(isNotEmptyExpression.get_field(), isNumeric);
            simpleExpressionXmlModel = setSimpleExpressionXmlModel(testFieldXmlModel, operatorXmlModel);
        }
        else
        {
            // Anything reaching here must extend AbstractSingleFieldExpression or the cast on the
            // next line throws; a type not matched in getOperatorForSingleFieldExpression yields a
            // null operator.
            operatorXmlModel = getOperatorForSingleFieldExpression(batchExpression);
            AbstractSingleFieldExpression abstractSingleFieldExpression = (AbstractSingleFieldExpression) batchExpression;
            String isNumeric = (true == abstractSingleFieldExpression.is_isValueNumeric())? "Yes":"No";
            testFieldXmlModel = new TestFieldXmlModel(abstractSingleFieldExpression.get_field(), isNumeric);
            // Data type holds "Yes" when is_isValueFromField is true, else "No", and the value
            // element holds get_value() as returned.
            String isFieldDataType = (true == abstractSingleFieldExpression.is_isValueFromField())? "Yes":"No";
            simpleExpressionXmlModel = setSimpleExpressionXmlModel(testFieldXmlModel, operatorXmlModel, new DataTypeXmlModel(isFieldDataType), new ValueXmlModel(abstractSingleFieldExpression.get_value()));

        }
        return simpleExpressionXmlModel;
    }

    /**
     * Maps a comparison expression to its operator label by testing its concrete type against each
     * class in turn, returning null when none matches.
     */
    private static OperatorXmlModel getOperatorForSingleFieldExpression(BatchExpression batchExpression){
        OperatorXmlModel operatorXmlModel = null;

            if (batchExpression instanceof ContainsExpression)
            {
                operatorXmlModel = new OperatorXmlModel("Contains");
            }
            else if (batchExpression instanceof EqualsExpression)
            {
                operatorXmlModel = new OperatorXmlModel("Equal");
            }
            else if (batchExpression instanceof NotEqualsExpression)
            {
                operatorXmlModel = new OperatorXmlModel("Not Equal");
            }
            else if (batchExpression instanceof LesserExpression)
            {
                operatorXmlModel = new OperatorXmlModel("Lesser");
            }
            else if (batchExpression instanceof LessThanEqualToExpression)
            {
                operatorXmlModel = new OperatorXmlModel("Less Than Equal To");
            }
            else if (batchExpression instanceof GreaterExpression)
            {
                operatorXmlModel = new OperatorXmlModel("Greater");
            }
            else if (batchExpression instanceof GreaterThanEqualToExpression)
            {
                operatorXmlModel = new OperatorXmlModel("Greater Than Equal To");
            }
            else if (batchExpression instanceof IsEmptyExpression)
            {
                operatorXmlModel = new OperatorXmlModel("Is Empty");
            }
            else if (batchExpression instanceof IsNotEmptyExpression)
            {
                operatorXmlModel = new OperatorXmlModel("Is Not Empty");
            }

        return operatorXmlModel;
    }

    /**
     * Maps the selector's type to Highest, Lowest, Shortest or Longest; any other selector, or a
     * null one, gives null because instanceof is false for null.
     */
    private static OperatorXmlModel getOperatorForExtentExpression(ExtentExpression extentExpression){
        OperatorXmlModel operatorXmlModel = null;

        if (extentExpression.get_extentSelector() instanceof HighestExtentSelector)
        {
            operatorXmlModel = new OperatorXmlModel("Highest");
        }
        else if (extentExpression.get_extentSelector() instanceof LowestExtentSelector)
        {
            operatorXmlModel = new OperatorXmlModel("Lowest");
        }
        else if (extentExpression.get_extentSelector() instanceof ShortestExtentSelector)
        {
            operatorXmlModel = new OperatorXmlModel("Shortest");
        }
        else if (extentExpression.get_extentSelector() instanceof LongestExtentSelector)
        {
            operatorXmlModel = new OperatorXmlModel("Longest");
        }

        return operatorXmlModel;
    }

    /**
     * Populates SimpleExpressionXmlModel with given field values
     * @param testFieldXmlModel
     * @param operatorXmlModel
     * @param dataTypeXmlModel
     * @param valueXmlModel
     * @return SimpleExpressionXmlModel
     */
    private static SimpleExpressionXmlModel setSimpleExpressionXmlModel(TestFieldXmlModel testFieldXmlModel, OperatorXmlModel operatorXmlModel,DataTypeXmlModel dataTypeXmlModel,ValueXmlModel valueXmlModel){
        // Called only from the comparison branch of createSimpleExpressionXmlModel, the one case
        // that writes a data type and value.
        SimpleExpressionXmlModel simpleExpressionXmlModel = new SimpleExpressionXmlModel();
        simpleExpressionXmlModel.setTestFieldXmlModel(testFieldXmlModel);
        simpleExpressionXmlModel.setOperatorXmlModel(operatorXmlModel);
        simpleExpressionXmlModel.setDataTypeXmlModel(dataTypeXmlModel);
        simpleExpressionXmlModel.setValueXmlModel(valueXmlModel);

        return  simpleExpressionXmlModel;
    }

    /**
     * Populate SimpleExpressionXmlModel
     * @param testFieldXmlModel
     * @param operatorXmlModel
     * @return SimpleExpressionXmlModel
     */
    private static  SimpleExpressionXmlModel setSimpleExpressionXmlModel(TestFieldXmlModel testFieldXmlModel, OperatorXmlModel operatorXmlModel){
        // Leaves data type and value unset, for operators that test a field without a comparison
        // value.
        SimpleExpressionXmlModel simpleExpressionXmlModel = new SimpleExpressionXmlModel();
        simpleExpressionXmlModel.setTestFieldXmlModel(testFieldXmlModel);
        simpleExpressionXmlModel.setOperatorXmlModel(operatorXmlModel);
        return  simpleExpressionXmlModel;
    }

    /**
     * Reads Expression data from And Expressions
     * @param andExpression, isFirstInnermostExpr, expressionDataList
     */
    private static void readAndExpression(AndExpression andExpression, boolean isFirstInnermostExpr,List<ExpressionData> expressionDataList){
        // The flag is a by-value copy: setting it false below affects only later leaves of this
        // AndExpression, not the caller's variable.
        ExpressionData expressionData;
        for (BatchExpression innermostExpr : andExpression.getSubExpressions())
        {

            // Only the first leaf of a call can be tagged "OrExpression", and only when the caller
            // passed true; leaves [A, B, C] with true give Or:A, And:B, And:C, and with false all
            // three are "AndExpression".
            if (isFirstInnermostExpr)
            {
                expressionData = new ExpressionData("OrExpression", innermostExpr);
                isFirstInnermostExpr = false;
            }
            else
            {
                expressionData = new ExpressionData("AndExpression", innermostExpr);
            }
            // Entries are appended in sub-expression order to the caller's list, which is how
            // successive calls build one flat sequence for the rule.
            expressionDataList.add(expressionData);
        }
    }
}
