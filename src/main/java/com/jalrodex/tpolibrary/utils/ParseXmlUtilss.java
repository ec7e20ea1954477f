/*
 * Pull-parses a listening item's XML from a stream into one Listening object, in two variants that
 * share most tag handling and differ in which paragraph tags they collect. Each START_TAG is
 * matched by name: attribute tags such as assessmentItem, responseDeclaration, source,
 * choiceInteraction and gapMatchInteraction open or label an object, and text tags are read whole
 * through readElementText and appended to lists held by the Listening. END_TAGs close a response
 * declaration or interaction and append it. The closing assessmentItem attaches the collected
 * interactions and declarations. The result and the interaction being built live in static fields,
 * replaced at the start of every call.
 */
package com.jalrodex.tpolibrary.utils;

import android.util.Log;
import android.util.Xml;

import com.jalrodex.tpolibrary.bean.ChoiceInteraction;
import com.jalrodex.tpolibrary.bean.Listening;
import com.jalrodex.tpolibrary.bean.ResponseDeclaration;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParseXmlUtilss {

    // 当前填空题集合项
    private static ArrayList<String> gapTexts;
    // 当前选择题项
    private static ChoiceInteraction currentChoiceInteraction;
    /**
     * Choice texts of the interaction now open, replaced with a new list at each choiceInteraction
     * or gapMatchInteraction start and attached to that interaction at its end tag; a simpleChoice
     * or G tag after an interaction closes still lands in that closed interaction's list.
     */
    private static List<String> simpleChoices;
    /**
     * Declaration being built by parseListeningWithLog between a responseDeclaration start and end
     * tag; parseListening uses a local variable for this instead.
     */
    private static ResponseDeclaration currentResponseDeclaration;
    /**
     * Each call assigns a fresh Listening here before parsing and returns this field, so the field
     * always points to the newest result.
     */
    private static Listening listening;

    /**
     * 听力pull解析XML问题
     */
    public static  Listening parseListening(InputStream is)
    {
        // Counts the G tags accepted so far; the next accepted tag must be named G followed by
        // this count plus one. In this variant the count is never reset, so it runs on across
        // every sorted or complex question in the document.
        int nowIndex=0;//当前填空集合中的index
        try
        {
            // Keys are positions in responseDeclarations, 0 for the first declaration, whose
            // cardinality is complex or sort; only the presence of a key is ever tested.
            HashMap<Integer, Integer> dropMap=new HashMap<>();  //应选选项数大于1的题的index
            // Created inside the try, so on any exception the partly filled object is still what
            // the method returns.
            listening=new Listening();
            List<String>values=new ArrayList<>();
            List<String>reHearUrls=new ArrayList<>();

            List<ResponseDeclaration> responseDeclarations=new ArrayList<ResponseDeclaration>();

            // Each list is created once per call and set on the Listening again every time its tag
            // appears, so the Listening refers to this call's list; with no such tag the Listening
            // keeps whatever it started with.
            ArrayList<String> enTexts=new ArrayList<>();
            ArrayList<String> cnTexts=new ArrayList<>();
            ArrayList<String> phTexts=new ArrayList<>();
            ArrayList<String> pmTexts=new ArrayList<>();
            ArrayList<String> sourceSrcs=new ArrayList<>();
            List<String> allPictures = new ArrayList<>();

            List<ChoiceInteraction> choices=new ArrayList<>();

            ResponseDeclaration r = null;
            // Gap texts of the gap-match interaction now open; this local hides the static field
            // of the same name, so only the log variant writes that field.
            ArrayList<String> gapTexts = null;

            XmlPullParser parser=Xml.newPullParser();
            parser.setInput(is,"UTF-8");
            int eventType=parser.getEventType();
            while(eventType!=XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name=parser.getName();
                        if (name.equals("assessmentItem")) {
                            String title=parser.getAttributeValue(null,"title");
                            listening.setTitle(title);
                        }else if (name.equals("responseDeclaration")) {
                            r=new ResponseDeclaration();
                            String identifier=parser.getAttributeValue(null,"identifier");
                            String cardinality=parser.getAttributeValue(null,"cardinality");
                            r.setIdentifier(identifier);
                            r.setCardinality(cardinality);
                            // Records the index this declaration will get once its end tag appends
                            // it: the third declaration gets key 2, because two are already in the
                            // list.
                            if("complex".equals(cardinality)||"sort".equals(cardinality)) {
                                dropMap.put(responseDeclarations.size(), 1);
                            }
                            // A new list per declaration keeps earlier declarations' values out;
                            // every value tag goes into whichever list is current.
                            values=new ArrayList<>();
                        }else if (name.equals("value")) {
                            String value = readElementText(parser);
                            // Keeps the text from the seventh character on: text of exactly six
                            // characters gives an empty value, and shorter text throws, which ends
                            // parsing through the outer catch.
                            String rightValue=value.substring(6,value.length());
                            values.add(rightValue);
                        }else if (name.equals("p_en")) {
                            String p=readElementText(parser);
                            listening.setEnTexts(enTexts);
                            listening.getEnTexts().add(p);
                        }else if (name.equals("p_ch")) {
                            String p=readElementText(parser);
                            listening.setCnTexts(cnTexts);
                            listening.getCnTexts().add(p);
                        }else if(name.equals("p")) {
                            String p=readElementText(parser);
                            listening.setP(phTexts);
                            listening.getP().add(p);
                        }else if (name.equals("source")) {
                            String src=parser.getAttributeValue(null,"src");
                            listening.setSourceSrc(sourceSrcs);
                            listening.getSourceSrc().add(src);
                        }else if(name.equals("picture")) {
                            String pictureText = readElementText(parser);
                            // Skips empty or blank text and the literal text "null"; otherwise it
                            // splits on commas without trimming, so "a.png, b.png" yields "a.png"
                            // and " b.png".
                            if (pictureText != null && pictureText.trim().length() > 0 && !"null".equals(pictureText)) {
                                String[] pictures = pictureText.split(",");
                                for (int i = 0; i < pictures.length; i++) {
                                    allPictures.add(pictures[i]);
                                }
                            }
                            // Every picture tag feeds this one list, so pictures accumulate in
                            // document order, and the list is set even when the tag added nothing.
                            listening.setPicture(allPictures);
                        }else if (name.equals("rehearURL")) {
                            reHearUrls.add(readElementText(parser));
                            listening.setReHear(reHearUrls);
                        }
                        // 选择题
                        else if (name.equals("choiceInteraction")) {
                            // maxChoices is stored as the raw attribute string and is null when
                            // the attribute is absent.
                            currentChoiceInteraction = new ChoiceInteraction();
                            String maxChoice = parser.getAttributeValue(null, "maxChoices");
                            currentChoiceInteraction.setMaxChoice(maxChoice);
                            String responseIdentifier = parser.getAttributeValue(null, "responseIdentifier");
                            currentChoiceInteraction.setResponseIdentifier(responseIdentifier);
                            simpleChoices = new ArrayList<String>();
                        }else if (name.equals("gapMatchInteraction")) {
                            // 填空题
                            currentChoiceInteraction = new ChoiceInteraction();
                            String responseIdentifier = parser.getAttributeValue(null, "responseIdentifier");
                            currentChoiceInteraction.setResponseIdentifier(responseIdentifier);
                            simpleChoices = new ArrayList<String>();
                            // The gap text list exists only after a gapMatchInteraction starts, so
                            // gapText tags must sit inside one.
                            gapTexts = new ArrayList<String>();
                        }else if (name.equals("prompt")) {
                            String s = readElementText(parser);
                            listening.setPrompt(pmTexts);
                            listening.getPrompt().add(s);
                        }else if (name.equals("gapText")) {
                            String text = readElementText(parser);
                            gapTexts.add(text);
                        }else if(name.equals("G" + (nowIndex + 1))) {  //正确的选项值
                            // The question index is the number of prompts read so far minus one.
                            // This assumes each question's prompt comes before its G tags and that
                            // prompts and declarations appear in the same order; after three
                            // prompts it checks declaration 2.
                            if (dropMap.containsKey(listening.getPrompt().size() - 1)) {
                                // Accepts at most as many G tags as the declaration has values:
                                // with two values, G1 and G2 are added as choices, and G3 is
                                // skipped because nowIndex is then 2.
                                if (nowIndex < responseDeclarations.get(listening.getPrompt().size() - 1 ).getValues().size()) {
                                    String text = readElementText(parser);
                                    simpleChoices.add(text);
                                    nowIndex ++;
                                }
                            }
                        }else if (name.equals("simpleChoice")) {
                            String s = readElementText(parser);
                            simpleChoices.add(s);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        // A declaration is appended only when it closes, which is what makes the
                        // list size read at its start tag its final index.
                        if (name.equals("responseDeclaration")) {
                            r.setValues(values);
                            responseDeclarations.add(r);
                        }else if (name.equals("choiceInteraction")) {
                            // Plain choice interactions get only their choice list, while
                            // gap-match ones below also get their gap texts. Both kinds go into
                            // the same choices list in closing order.
                            currentChoiceInteraction.setSimpleChoises(simpleChoices);
                            choices.add(currentChoiceInteraction);
                        }else if (name.equals("gapMatchInteraction")) {
                            currentChoiceInteraction.setSimpleChoises(simpleChoices);
                            currentChoiceInteraction.setGapTexts(gapTexts);
                            choices.add(currentChoiceInteraction);
                        }else if (name.equals("assessmentItem")) {
                            // Interactions and declarations are attached only when assessmentItem
                            // closes, so if parsing stops earlier the returned Listening lacks
                            // them. Gap-match interactions stay in the choices list, and the
                            // separate gap-match field is set to null.
                            listening.setChoiceInteractions(choices);
                            listening.setGapMatchInteraction(null);
                            listening.setResponseDeclarations(responseDeclarations);
                        }
                        break;

                    default:
                        break;
                }
                // readElementText leaves the parser on an element's end tag and next() moves past
                // it, so end tags of text elements never reach the switch.
                eventType =parser.next();
            }
            // Reached, and the stream closed, only when the whole document parsed without an
            // exception.
            is.close();
        }catch (Exception e) {
            // Any failure, such as malformed XML or a too-short value, is printed and swallowed,
            // and the partly filled result is returned.
            e.printStackTrace();
        }
        return listening;
    }

    /**
     * Reads the text of a text-only element and leaves the parser on its end tag. nextText already
     * stops on END_TAG, so nextTag runs only if it did not. An element with child elements makes
     * nextText throw.
     */
    private static String readElementText(XmlPullParser parser) throws XmlPullParserException, IOException {
        String text= parser.nextText();
        if(parser.getEventType() != XmlPullParser.END_TAG){
            parser.nextTag();
        }
        return text;
    }

    /**
     * Follows parseListening with these differences: value text is trimmed before its first six
     * characters are dropped, and each value is logged under tag mine6. The p_a, p_b and p_c tags
     * share one left list, and p_en and p_ch are not read. The open declaration is kept in a
     * static field, nowIndex restarts at every source tag, and the gap-match field is not set at
     * the end.
     */
    public static Listening parseListeningWithLog(InputStream is)
    {
        int nowIndex=0;//当前填空集合中的index
        try
        {
            HashMap<Integer, Integer> dropMap=new HashMap<>();  //应选选项数大于1的题的index

            listening=new Listening();
            List<String>values=new ArrayList<>();
            List<String>reHearUrls=new ArrayList<>();//重听
            List<ResponseDeclaration> responseDeclarations=new ArrayList<ResponseDeclaration>();//考选项
            // The three left-side paragraph tags are not told apart; their texts share this one
            // list in document order.
            ArrayList<String> leftList=new ArrayList<>();
            ArrayList<String> rightList=new ArrayList<>();

            ArrayList<String> pTexts=new ArrayList<>();
            ArrayList<String> pmTexts=new ArrayList<>();
            ArrayList<String> sourceSrcs=new ArrayList<>();
            List<String> allPictures = new ArrayList<>();

            List<ChoiceInteraction> choices=new ArrayList<>();

            XmlPullParser parser=Xml.newPullParser();
            parser.setInput(is,"UTF-8");
            int eventType=parser.getEventType();
            while(eventType!=XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name=parser.getName();
                        if (name.equals("assessmentItem")) {
                            String title=parser.getAttributeValue(null,"title");
                            listening.setTitle(title);
                        }
                        else if (name.equals("responseDeclaration")) {
                            currentResponseDeclaration=new ResponseDeclaration();
                            String identifier = parser.getAttributeValue(null, "identifier");
                            String cardinality = parser.getAttributeValue(null, "cardinality");
                            currentResponseDeclaration.setIdentifier(identifier);
                            currentResponseDeclaration.setCardinality(cardinality);
                            if ("complex".equals(cardinality)||"sort".equals(cardinality)) {
                                dropMap.put(responseDeclarations.size(), 1);
                            }
                            values=new ArrayList<>();
                        }else if (name.equals("value")) {
                            // Trimming first keeps surrounding whitespace, such as indentation
                            // before the text, from counting toward the six dropped characters.
                            String value=readElementText(parser).trim();
                            String rightValue=value.substring(6,value.length());
                            Log.d("mine6", "rightValue=" + rightValue);
                            values.add(rightValue);
                        }else if (name.equals("p_a") || name.equals("p_b") || name.equals("p_c")) {
                            String p=readElementText(parser);
                            listening.setLeftList(leftList);//先存放左边
                            listening.getLeftList().add(p);
                        }else if(name.equals("p")) {
                            String p=readElementText(parser);
                            listening.setP(pTexts);
                            listening.getP().add(p);
                        }else if (name.equals("source")) {
                            String src=parser.getAttributeValue(null,"src");
                            listening.setSourceSrc(sourceSrcs);
                            listening.getSourceSrc().add(src);
                            // Restarting the count here means that G tags after each source are
                            // matched again from G1.
                            nowIndex = 0;
                        }else if (name.equals("rehearURL")) {
                            reHearUrls.add(readElementText(parser));
                            listening.setReHear(reHearUrls);
                        }else if(name.equals("picture")) {
                            String pictureText = readElementText(parser);
                            if (pictureText != null && pictureText.trim().length() > 0 && !"null".equals(pictureText)) {
                                String[] pictures = pictureText.split(",");
                                for (int i = 0; i < pictures.length; i++) {
                                    allPictures.add(pictures[i]);
                                }
                            }
                            listening.setPicture(allPictures);
                        }
                        // 选择题
                        else if (name.equals("choiceInteraction")) {
                            currentChoiceInteraction=new ChoiceInteraction();
                            String maxChoice=parser.getAttributeValue(null,"maxChoices");
                            currentChoiceInteraction.setMaxChoice(maxChoice);
                            String responseIdentifier=parser.getAttributeValue(null,"responseIdentifier");
                            currentChoiceInteraction.setResponseIdentifier(responseIdentifier);
                            simpleChoices=new ArrayList<String>();
                        } else if (name.equals("gapMatchInteraction")) {
                            // 填空题
                            currentChoiceInteraction=new ChoiceInteraction();
                            String responseIdentifier=parser.getAttributeValue(null,"responseIdentifier");
                            currentChoiceInteraction.setResponseIdentifier(responseIdentifier);
                            simpleChoices=new ArrayList<String>();
                            gapTexts = new ArrayList<String>();
                        }else if (name.equals("prompt")) {
                            String s=readElementText(parser);
                            listening.setPrompt(pmTexts);
                            listening.getPrompt().add(s);
                        }else if (name.equals("gapText")) {
                            String text=readElementText(parser);
                            gapTexts.add(text);
                        }else if(name.equals("G" + (nowIndex + 1))) {  //正确的选项值
                            if (dropMap.containsKey(listening.getPrompt().size() - 1)) {
                                if (nowIndex < responseDeclarations.get(listening.getPrompt().size() - 1 ).getValues().size()) {
                                    String text=readElementText(parser);
                                    simpleChoices.add(text);
                                    nowIndex ++;
                                }
                            }
                        }else if (name.equals("simpleChoice")) {
                            String s=readElementText(parser);
                            simpleChoices.add(s);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("responseDeclaration")) {
                            currentResponseDeclaration.setValues(values);
                            responseDeclarations.add(currentResponseDeclaration);
                        } else if (parser.getName().equals("choiceInteraction")) {
                            currentChoiceInteraction.setSimpleChoises(simpleChoices);
                            choices.add(currentChoiceInteraction);
                        } else if (parser.getName().equals("gapMatchInteraction")) {
                            currentChoiceInteraction.setSimpleChoises(simpleChoices);
                            currentChoiceInteraction.setGapTexts(gapTexts);
                            choices.add(currentChoiceInteraction);
                        } else if (parser.getName().equals("assessmentItem")) {
                            listening.setChoiceInteractions(choices);
                            listening.setResponseDeclarations(responseDeclarations);
                        }
                        break;
                    default:
                        break;
                }
                eventType =parser.next();
            }
            is.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return listening;
    }
}
