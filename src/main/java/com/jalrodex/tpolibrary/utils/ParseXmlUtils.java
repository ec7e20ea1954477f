/*
 * Parses one reading-question XML stream into a Reading in a single forward pass of an Android
 * pull parser. Start tags create the current response declaration, choice interaction or gap-match
 * interaction in static fields and open their lists; child elements append their text to those
 * lists, and the matching end tags attach the lists and collect the finished objects.
 * Paragraph-level elements append to local lists that are handed to the Reading as they occur,
 * while choice interactions, the gap match and response declarations are attached only when
 * assessmentItem closes. Element text is read through readElementText, which leaves the parser on
 * that element's end tag.
 */
package com.jalrodex.tpolibrary.utils;

import android.util.Xml;

import com.jalrodex.tpolibrary.bean.ChoiceInteraction;
import com.jalrodex.tpolibrary.bean.GapMatchInteraction;
import com.jalrodex.tpolibrary.bean.Reading;
import com.jalrodex.tpolibrary.bean.ResponseDeclaration;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParseXmlUtils {
    /**
     * Working objects for the element being parsed. Being static, they outlive a call and are
     * shared by every call; value, gapText, simpleChoice, G1 and G2 assume their parent's start
     * tag has already set them.
     */
    private static GapMatchInteraction gapMatchInteraction;
    private static List<String> values;
    private static List<String> simpleChoices;
    private static ArrayList<String> gapTexts;
    private static ResponseDeclaration responseDeclaration;
    private static ChoiceInteraction choiceInteraction;
    /**
     * Result of the current parse, replaced at the start of each call and returned even when
     * parsing stops part way.
     */
    private static Reading reading;

    public static Reading parseXml(InputStream inputStream) {
        try {
            reading = new Reading();
            List<ResponseDeclaration> responseDeclarations = new ArrayList<>();
            ArrayList<String> cn = new ArrayList<>();
            ArrayList<String> en = new ArrayList<>();
            ArrayList<String> prompts = new ArrayList<>();
            ArrayList<String> promptValues = new ArrayList<>();
            ArrayList<String> reHear = new ArrayList<>();
            ArrayList<String> right = new ArrayList<>();
            ArrayList<String> pictures = new ArrayList<>();
            ArrayList<Integer> indexes = new ArrayList<>();
            ArrayList<String> keyWords = new ArrayList<>();
            List<ChoiceInteraction> choiceInteractions = new ArrayList<>();
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String startName = xmlPullParser.getName();
                        // Names are matched exactly, so prompt never falls into the p branch;
                        // unlisted tags are skipped while their children are still visited.
                        if (startName.equals("assessmentItem")) {
                            String title = xmlPullParser.getAttributeValue(null, "title");
                            reading.setTitle(title);
                        } else if (startName.equals("responseDeclaration")) {
                            responseDeclaration = new ResponseDeclaration();
                            String identifier = xmlPullParser.getAttributeValue(null, "identifier");
                            String cardinality = xmlPullParser.getAttributeValue(null, "cardinality");
                            responseDeclaration.setIdentifier(identifier);
                            responseDeclaration.setCardinality(cardinality);
                            values = new ArrayList<>();
                        } else if (startName.equals("value")) {
                            // Appends to the list opened by the latest responseDeclaration; a
                            // value before any declaration in the first parse meets a null list.
                            values.add(readElementText(xmlPullParser));
                        } else if (startName.equals("p_en")) {
                            // Each repeatable text element re-sets the same local list on the
                            // Reading and then appends to it, so repeats accumulate in document
                            // order and a setter is called only for elements that actually occur.
                            String enText = readElementText(xmlPullParser);
                            reading.setCnTexts(cn);
                            reading.getCnTexts().add(enText);
                        } else if (startName.equals("p_ch")) {
                            String chText = readElementText(xmlPullParser);
                            reading.setEnTexts(en);
                            reading.getEnTexts().add(chText);
                        } else if (startName.equals("source")) {
                            String src = xmlPullParser.getAttributeValue(null, "src");
                            reading.setPictures(pictures);
                            reading.getPictures().add(src);
                        } else if (startName.equals("p")) {
                            String paragraph = readElementText(xmlPullParser);
                            reading.setPrompts(prompts);
                            reading.getPrompts().add(paragraph);
                        } else if (startName.equals("choiceInteraction")) {
                            choiceInteraction = new ChoiceInteraction();
                            String maxChoices = xmlPullParser.getAttributeValue(null, "maxChoices");
                            choiceInteraction.setMaxChoice(maxChoices);
                            String responseIdentifier = xmlPullParser.getAttributeValue(null, "responseIdentifier");
                            choiceInteraction.setResponseIdentifier(responseIdentifier);
                            simpleChoices = new ArrayList<>();
                        } else if (startName.equals("prompt")) {
                            String promptText = readElementText(xmlPullParser);
                            reading.setValues(promptValues);
                            reading.getValues().add(promptText);
                        } else if (startName.equals("paragraphIndex")) {
                            // A non-numeric index makes parseInt throw; the catch below ends the
                            // parse, so the Reading keeps only what was set earlier and lacks its
                            // choice interactions, gap match and response declarations.
                            String index = readElementText(xmlPullParser);
                            reading.setIndexes(indexes);
                            reading.getIndexes().add(Integer.parseInt(index));
                        } else if (startName.equals("paragraphKeyWord")) {
                            String keywords = readElementText(xmlPullParser);
                            reading.setLeftList(keyWords);
                            reading.getLeftList().add(keywords);
                        } else if (startName.equals("insert_tag")) {
                            String tag = readElementText(xmlPullParser);
                            reading.setReHear(reHear);
                            reading.getReHear().add(tag);
                        } else if (startName.equals("questionType")) {
                            String questionType = readElementText(xmlPullParser);
                            reading.setRightList(right);
                            reading.getRightList().add(questionType);
                        } else if (startName.equals("gapMatchInteraction")) {
                            gapMatchInteraction = new GapMatchInteraction();
                            String responseIdentifier = xmlPullParser.getAttributeValue(null, "responseIdentifier");
                            gapMatchInteraction.setResponseIdentifier(responseIdentifier);
                            gapTexts = new ArrayList<>();
                        } else if (startName.equals("gapText")) {
                            String gap = readElementText(xmlPullParser);
                            gapTexts.add(gap);
                        } else if (startName.equals("G1")) {
                            String g1 = readElementText(xmlPullParser);
                            gapMatchInteraction.setChoiceLabel(g1);
                        } else if (startName.equals("G2")) {
                            String g2 = readElementText(xmlPullParser);
                            gapMatchInteraction.setPromptText(g2);
                        } else if (startName.equals("simpleChoice")) {
                            String gapChoice = readElementText(xmlPullParser);
                            simpleChoices.add(gapChoice);
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // End tags of text elements are stepped over after readElementText, so
                        // only container end tags reach this switch.
                        if (xmlPullParser.getName().equals("responseDeclaration")) {
                            responseDeclaration.setValues(values);
                            responseDeclarations.add(responseDeclaration);
                        } else if (xmlPullParser.getName().equals("choiceInteraction")) {
                            choiceInteraction.setSimpleChoises(simpleChoices);
                            choiceInteractions.add(choiceInteraction);
                        } else if (xmlPullParser.getName().equals("gapMatchInteraction")) {
                            // The gap texts are attached here, but the interaction joins the
                            // Reading only at the assessmentItem end tag.
                            gapMatchInteraction.setGapTexts(gapTexts);
                        } else if (xmlPullParser.getName().equals("assessmentItem")) {
                            // Without an assessmentItem element these three are never set on the
                            // Reading.
                            reading.setChoiceInteractions(choiceInteractions);
                            reading.setGapMatchInteraction(gapMatchInteraction);
                            reading.setResponseDeclarations(responseDeclarations);
                        }
                        break;
                    default:
                }
                eventType = xmlPullParser.next();
            }
            // Reached only once the whole document has been read.
            inputStream.close();
        } catch (Exception e) {
            // Any parse, IO or number-format error is printed and swallowed; the caller gets the
            // Reading as filled so far.
            e.printStackTrace();
        }
        return reading;
    }

    /**
     * nextText returns the element's text and throws if the element holds child elements, which
     * ends the whole parse through parseXml's catch. When the parser is not left on an end tag,
     * nextTag advances it, so the main loop's next() then steps past the element instead of
     * revisiting its content.
     */
    private static String readElementText(XmlPullParser parser) throws XmlPullParserException, IOException {
        String result = parser.nextText();

        if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
        }
        return result;
    }
}
