/*
 * Binds the simple choices of one choice interaction of a Listening to list rows, one row per
 * choice, and draws each row in a style chosen by type. Callers change shared state through the
 * setters (checked flags, selected and marked positions, right and wrong answer letters, the
 * locked flag). Most setters then call notifyDataSetChanged, so getView rebuilds every visible row
 * from that state. For type 2 interactions that have gap texts, each row shows up to five radio
 * buttons. A pick writes a letter into answers, which is also stored in
 * GlobleParameters.userAnswersMap under interactionIndex. setAnswers can preload those letters,
 * and lockAnswers turns the radios into a read-only comparison of picks against the declared right
 * answers.
 */
package com.jalrodex.tpolibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrodex.tpolibrary.R;
import com.jalrodex.tpolibrary.bean.Listening;
import com.jalrodex.tpolibrary.global.GlobleParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows are identified only by their index into the interaction's simple choices; getItem and
 * getItemId both return that index.
 */
public class LinstenDetailAdapter extends BaseAdapter {
	private Context context;
	private  Listening listening;
	/**
	 * Holder of the row being bound; getView reassigns it on every call, so it only means
	 * something inside that call.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	/**
	 * Index of the highlighted row, or -1 for none. While it is not -1, types 0, 3 and 4 and the
	 * fallback branch draw the selected/marked look instead of the plain checked-flag look (type 0
	 * draws its checked look first and then lays the selected/marked look over it).
	 */
	private int selectedPosition = -1;
	/**
	 * Consulted only while selectedPosition is not -1, so setting it alone changes nothing on
	 * screen.
	 */
	private int markedPosition=-1;
	/**
	 * One flag per row, filled with false in the constructor so that get(position) is valid for
	 * every row.
	 */
	public List<Boolean> checked;
	/**
	 * Row style: 0, 2, 3 and 4 have their own branches in getView; any other value, and type 2
	 * without gap texts, use the last branch.
	 */
	private int type = -1;
	int interactionIndex;
	/**
	 * Read only by type 4 rows with no selected row; false dims every unchecked row.
	 */
	private boolean interactive = true;
	private String tag="LinstenDetailAdapter";
	/**
	 * For type 2, one letter per row, "" meaning no pick; other types keep this empty list.
	 */
	List<String> answers=new ArrayList<String>();
	

	public List<Boolean> getChecked() {
		return checked;
	}

	/**
	 * Redraws at once; passing -1 returns rows to the look driven by the checked flags.
	 */
	public void setSelectedPosition(int selected) {
		this.selectedPosition = selected;
		notifyDataSetChanged();
	}

	/**
	 * Flips one row's flag and records interactive, which is a single field and so affects how
	 * every type 4 row is drawn.
	 */
	public void setItemChecked(int position, boolean interactive) {
		this.interactive = interactive;
		if (!getChecked().get(position)) {
			getChecked().set(position, true);
		} else {
			getChecked().set(position, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Character i of answer goes to row i, and "N" keeps that row's current value: "ANC" sets row
	 * 0 to "A" and row 2 to "C" and leaves row 1 as it was. It has no effect unless type is 2 with
	 * gap texts, and it does not redraw.
	 */
	public void setAnswers(String answer) {
		if(answer==null || answer.length()==0)
			return;
		if(type!=2)
			return;
		if(listening.getChoiceInteractions().get(interactionIndex).getGapTexts()==null)
			return;
		for (int i = 0; i <answer.length(); i++) {
			String letter=answer.substring(i, i+1);
			if(!"N".equals(letter))
				answers.set(i, letter);
		}
	}

	public void setChecked(List<Boolean> checked) {
		this.checked = checked;
	}

	/**
	 * Resets every flag but does not redraw; the caller must trigger notifyDataSetChanged to see
	 * it.
	 */
	public void clearChecked() {
		for (int i = 0; i < getCount(); i++) {
			getChecked().set(i, false);
		}
	}

	/**
	 * Does not redraw, unlike setSelectedPosition.
	 */
	public void setMarkedPosition(int position) {
		this.markedPosition = position;
	}

	/**
	 * listening and interactionIndex must be assigned before the first getCount call below,
	 * because getCount reads both.
	 */
	public LinstenDetailAdapter(Context context, Listening listening,int interactionIndex, int type) {
		this.context = context;
		this.listening = listening;
		this.interactionIndex = interactionIndex;
		this.type = type;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The size argument is only the starting capacity, so the loop is what actually fills one
		// false flag per row.
		setChecked(new ArrayList<Boolean>(getCount()));
		for (int i = 0; i < getCount(); i++) {
			getChecked().add(false);
		}
		// Replaces answers with one "" per simple choice, so answers.set(position, ...) in
		// setAnswers and the radio listeners has an existing slot to overwrite.
		if(type==2){
			//default answer for interactiontype 2
			if(listening.getChoiceInteractions().get(this.interactionIndex).getSimpleChoises()!=null){
				answers=new ArrayList<String>();
				for (int i = 0; i < listening.getChoiceInteractions().get(this.interactionIndex).getSimpleChoises().size(); i++) {
					answers.add("");
				}
			}
			
		}
	}

	@Override
	public int getCount() {
		// Number of rows, read fresh from the Listening on every call rather than cached.
		return listening.getChoiceInteractions().get(interactionIndex)
				.getSimpleChoises().size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView labelView;
		TextView textView;
		RadioGroup radioGroup;
		RadioButton radioA;
		RadioButton radioB;
		RadioButton radioC;
		RadioButton radioD;
		RadioButton radioE;
		View spacerA;
		View spacerB;
		View spacerC;
		View spacerD;
		
		// A fresh row inflates the layout and caches its views in a ViewHolder tag; a recycled row
		// takes the cached views back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listening_detail_type0_layout, null);
			holder.labelView = (TextView) convertView.findViewById(R.id.label);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			holder.radioGroup=(RadioGroup)convertView.findViewById(R.id.radioGroup);
			holder.radioA=(RadioButton)convertView.findViewById(R.id.radio_0);
			holder.radioB=(RadioButton)convertView.findViewById(R.id.radio_1);
			holder.radioC=(RadioButton)convertView.findViewById(R.id.radio_2);
			holder.radioD=(RadioButton)convertView.findViewById(R.id.radio_3);
			holder.radioE=(RadioButton)convertView.findViewById(R.id.radio_4);
			holder.spacerA=convertView.findViewById(R.id.spacer_1);
			holder.spacerB=convertView.findViewById(R.id.spacer_2);
			holder.spacerC=convertView.findViewById(R.id.spacer_3);
			holder.spacerD=convertView.findViewById(R.id.spacer_4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		labelView = holder.labelView;
		textView = holder.textView;
		radioGroup = holder.radioGroup;
		radioA=holder.radioA;
		radioB=holder.radioB;
		radioC=holder.radioC;
		radioD=holder.radioD;
		radioE=holder.radioE;
		spacerA=holder.spacerA;
		spacerB=holder.spacerB;
		spacerC=holder.spacerC;
		spacerD=holder.spacerD;
		// Every type first shows the simple choice text; type 3 overwrites it with the gap text
		// below.
		textView
				.setText(listening.getChoiceInteractions().get(interactionIndex)
						.getSimpleChoises().get(position).trim());
		// Radio mode needs both type 2 and gap texts; type 2 without gap texts falls through to
		// the last branch with the group hidden.
		if (type == 2 && listening.getChoiceInteractions().get(interactionIndex)
		.getGapTexts()!=null) {
			textView.setTextSize(12);
			labelView.setVisibility(View.GONE);
			radioGroup.setVisibility(View.VISIBLE);
			int gapCount = listening.getChoiceInteractions()
					.get(interactionIndex).getGapTexts().size();
			// The number of gap texts sets how many radios stay visible: 2 leaves radioA, radioB,
			// spacerA and spacerB. 5 or more reaches default and hides nothing.
			switch (gapCount) {
			case 1:
				radioB.setVisibility(View.GONE);
				radioC.setVisibility(View.GONE);
				radioD.setVisibility(View.GONE);
				radioE.setVisibility(View.GONE);
				spacerB.setVisibility(View.GONE);
				spacerC.setVisibility(View.GONE);
				spacerD.setVisibility(View.GONE);
				break;
			case 2:
				radioC.setVisibility(View.GONE);
				radioD.setVisibility(View.GONE);
				radioE.setVisibility(View.GONE);
				spacerC.setVisibility(View.GONE);
				spacerD.setVisibility(View.GONE);
				break;
			case 3:
				radioD.setVisibility(View.GONE);
				radioE.setVisibility(View.GONE);
				spacerD.setVisibility(View.GONE);
				break;
			case 4:
				radioE.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			
			// Locked rows disable the radios and show state only by background: radio_btn_1 for
			// the user's pick, radio_btn_2 for the right answer, radio_btn otherwise.
			if(locked){
				//mark the chosen answer
				radioA.setEnabled(false);
				radioB.setEnabled(false);
				radioC.setEnabled(false);
				radioD.setEnabled(false);
				radioE.setEnabled(false);
				// First pass marks only the pick. With no pick ("") no case matches, and the
				// backgrounds stay as they were until the second pass.
				if("A".equals(answers.get(position))){
					radioA.setBackgroundResource(R.drawable.radio_btn_1);
					radioB.setBackgroundResource(R.drawable.radio_btn);
					radioC.setBackgroundResource(R.drawable.radio_btn);
					radioD.setBackgroundResource(R.drawable.radio_btn);
					radioE.setBackgroundResource(R.drawable.radio_btn);
				}else if("B".equals(answers.get(position))){
					radioB.setBackgroundResource(R.drawable.radio_btn_1);
					radioA.setBackgroundResource(R.drawable.radio_btn);
					radioC.setBackgroundResource(R.drawable.radio_btn);
					radioD.setBackgroundResource(R.drawable.radio_btn);
					radioE.setBackgroundResource(R.drawable.radio_btn);
				}else if("C".equals(answers.get(position))){
					radioC.setBackgroundResource(R.drawable.radio_btn_1);
					radioB.setBackgroundResource(R.drawable.radio_btn);
					radioA.setBackgroundResource(R.drawable.radio_btn);
					radioD.setBackgroundResource(R.drawable.radio_btn);
					radioE.setBackgroundResource(R.drawable.radio_btn);
				}else if("D".equals(answers.get(position))){
					radioD.setBackgroundResource(R.drawable.radio_btn_1);
					radioB.setBackgroundResource(R.drawable.radio_btn);
					radioC.setBackgroundResource(R.drawable.radio_btn);
					radioA.setBackgroundResource(R.drawable.radio_btn);
					radioE.setBackgroundResource(R.drawable.radio_btn);
				}else if("E".equals(answers.get(position))){
					radioE.setBackgroundResource(R.drawable.radio_btn_1);
					radioB.setBackgroundResource(R.drawable.radio_btn);
					radioC.setBackgroundResource(R.drawable.radio_btn);
					radioD.setBackgroundResource(R.drawable.radio_btn);
					radioA.setBackgroundResource(R.drawable.radio_btn);
				}
				
				
				
				//highlight answer
				String rightAnswer = listening.getResponseDeclarations()
						.get(interactionIndex).getValues().get(position).substring(0,1);
				
				// rightAnswer is the first character of this row's declared value. The right radio
				// gets radio_btn_2 and every other radio shows radio_btn_1 only if it is the pick:
				// pick B with right answer D gives D radio_btn_2, B radio_btn_1, and A, C, E
				// radio_btn. A pick equal to the right answer shows only radio_btn_2. If
				// rightAnswer is not A to E, the first pass's backgrounds remain.
				if("A".equals(rightAnswer)){
					radioA.setBackgroundResource(R.drawable.radio_btn_2);
					if("B".equals(answers.get(position)))
						radioB.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioB.setBackgroundResource(R.drawable.radio_btn);
					if("C".equals(answers.get(position)))
						radioC.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioC.setBackgroundResource(R.drawable.radio_btn);
					if("D".equals(answers.get(position)))
						radioD.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioD.setBackgroundResource(R.drawable.radio_btn);
					if("E".equals(answers.get(position)))
						radioE.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioE.setBackgroundResource(R.drawable.radio_btn);
				}else if("B".equals(rightAnswer)){
					radioB.setBackgroundResource(R.drawable.radio_btn_2);
					if("A".equals(answers.get(position)))
						radioA.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioA.setBackgroundResource(R.drawable.radio_btn);
					if("C".equals(answers.get(position)))
						radioC.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioC.setBackgroundResource(R.drawable.radio_btn);
					if("D".equals(answers.get(position)))
						radioD.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioD.setBackgroundResource(R.drawable.radio_btn);
					
					if("E".equals(answers.get(position)))
						radioE.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioE.setBackgroundResource(R.drawable.radio_btn);
					
				}else if("C".equals(rightAnswer)){
					radioC.setBackgroundResource(R.drawable.radio_btn_2);
					if("A".equals(answers.get(position)))
						radioA.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioA.setBackgroundResource(R.drawable.radio_btn);
					if("B".equals(answers.get(position)))
						radioB.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioB.setBackgroundResource(R.drawable.radio_btn);
					if("D".equals(answers.get(position)))
						radioD.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioD.setBackgroundResource(R.drawable.radio_btn);
					
					if("E".equals(answers.get(position)))
						radioE.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioE.setBackgroundResource(R.drawable.radio_btn);
				}else if("D".equals(rightAnswer)){
					radioD.setBackgroundResource(R.drawable.radio_btn_2);
					if("A".equals(answers.get(position)))
						radioA.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioA.setBackgroundResource(R.drawable.radio_btn);
					if("B".equals(answers.get(position)))
						radioB.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioB.setBackgroundResource(R.drawable.radio_btn);
					if("C".equals(answers.get(position)))
						radioC.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioC.setBackgroundResource(R.drawable.radio_btn);
					
					if("E".equals(answers.get(position)))
						radioE.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioE.setBackgroundResource(R.drawable.radio_btn);
				}else if("E".equals(rightAnswer)){
					radioE.setBackgroundResource(R.drawable.radio_btn_2);
					if("A".equals(answers.get(position)))
						radioA.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioA.setBackgroundResource(R.drawable.radio_btn);
					if("B".equals(answers.get(position)))
						radioB.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioB.setBackgroundResource(R.drawable.radio_btn);
					if("C".equals(answers.get(position)))
						radioC.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioC.setBackgroundResource(R.drawable.radio_btn);
					
					if("D".equals(answers.get(position)))
						radioD.setBackgroundResource(R.drawable.radio_btn_1);
					else
						radioD.setBackgroundResource(R.drawable.radio_btn);
				}
				
			}
			
			
		} else if (type == 3) {
			// The label shows the row's letter and the text shows the gap text at the same index,
			// so the gap texts need an entry for every row.
			labelView.setVisibility(View.VISIBLE);
			labelView.setBackgroundResource(R.drawable.sound);
			labelView.setText(options[position]);
			textView
					.setText(listening.getChoiceInteractions()
							.get(interactionIndex).getGapTexts().get(position)
							.trim());
			if (selectedPosition != -1) {
				// Every row starts with the plain text colour, so a row selected or marked before
				// loses its white text (the plain background is set above).
				labelView.setTextColor(context.getResources().getColor(R.color.label_text_color));
				// The marked check comes after the selected one, so a row that is both shows the
				// marked look.
				if (position == selectedPosition) {
					labelView.setBackgroundResource(R.drawable.sound_playing);
					labelView.setTextColor(context.getResources().getColor(R.color.white));
				}
                if(position==markedPosition){
                    labelView.setBackgroundResource(R.drawable.listening_item_test_state);
                    labelView.setTextColor(context.getResources().getColor(R.color.white));
                }
			} else {
				// With no selected row, the checked flag alone picks the look.
				if (!getChecked().get(position)) {
					labelView.setTextColor(context.getResources().getColor(R.color.label_text_color));
					labelView.setBackgroundResource(R.drawable.sound);
				} else if (getChecked().get(position)) {
					labelView.setTextColor(context.getResources().getColor(R.color.white));
					labelView
							.setBackgroundResource(R.drawable.listening_item_select_state);
				}

			}
		} else {
			// Labels come from options by index: row 0 is "A" and row 6 is "G".
			labelView.setText(options[position]);
			 radioGroup.setVisibility(View.GONE);
			// Starts from the plain look so a recycled row does not keep another row's look, then
			// applies the checked flag.
			if (type == 0) {
				labelView.setBackgroundResource(R.drawable.btn_selector);
				labelView.setTextColor(context.getResources().getColor(R.color.label_text_color));
				if (!getChecked().get(position)) {
					labelView.setTextColor(context.getResources().getColor(R.color.label_text_color));
					labelView.setBackgroundResource(R.drawable.btn_selector);
				} else if (getChecked().get(position)) {
					labelView.setTextColor(context.getResources().getColor(R.color.white));
					labelView.setBackgroundResource(R.drawable.btn_selected);
				}
				// Here selected is applied after marked, so a row that is both shows the selected
				// look, the reverse of the other branches.
				if (selectedPosition != -1) {
					if (position == markedPosition) {
						labelView.setBackgroundResource(R.drawable.listening_item_address_bg);
						labelView.setTextColor(context.getResources().getColor(R.color.white));
					}
					if (position == selectedPosition) {
						labelView.setBackgroundResource(R.drawable.listening_item_address_select_bg);
						labelView.setTextColor(context.getResources().getColor(R.color.white));
					}
				}
			} else if (type == 4) {
				if (selectedPosition != -1) {
					// Every row starts plain, so a row that was selected or marked before loses that look.
					labelView.setBackgroundResource(R.drawable.sound);
					labelView.setTextColor(context.getResources().getColor(R.color.label_text_color));
					if (position == selectedPosition) {
						labelView.setBackgroundResource(R.drawable.sound_playing);
						labelView.setTextColor(context.getResources().getColor(R.color.white));
					}
					if (position == markedPosition) {
						labelView.setBackgroundResource(R.drawable.listening_item_test_state);
						labelView.setTextColor(context.getResources().getColor(R.color.white));
					}
				} else {
					// Unchecked rows fade to 30% opacity and checked rows stay fully opaque, so
					// the current choice stands out once interaction is off.
					if (!interactive) {
						if (!getChecked().get(position)) {
							labelView.setTextColor(context.getResources().getColor(R.color.label_text_color));
							labelView.setBackgroundResource(R.drawable.sound);
							labelView.setAlpha(0.3f);
							textView.setAlpha(0.3f);
						} else if (getChecked().get(position)) {
							labelView.setAlpha(1f);
							labelView.setTextColor(context
									.getResources().getColor(
											R.color.white));
							labelView
									.setBackgroundResource(R.drawable.listening_item_select_state);
						}

					} else {
						// Opacity is reset because a recycled row may still be faded from a
						// non-interactive pass.
						labelView.setAlpha(1f);
						textView.setAlpha(1f);
						if (!getChecked().get(position)) {
							labelView.setTextColor(context.getResources()
									.getColor(R.color.label_text_color));
							labelView.setBackgroundResource(R.drawable.sound);
						} else if (getChecked().get(position)) {
							labelView.setTextColor(context.getResources()
									.getColor(R.color.white));
							labelView
									.setBackgroundResource(R.drawable.listening_item_select_state);
						}
					}
				}

				// Only active after setRightAnswers or setWrongAnswers. Letters are matched
				// against the row label, so rightAnswers ["C"] paints row 2. The wrong check runs
				// last, so a letter in both lists shows as wrong.
				if(hasHighlights){
					labelView.setAlpha(1f);
					textView.setAlpha(1f);
					if (rightAnswers.contains(options[position])) {
						labelView
						.setBackgroundResource(R.drawable.listening_item_test_state);
						labelView.setText(options[position]);
						labelView.setTextColor(context
								.getResources().getColor(
										R.color.white));
					}
					if (wrongAnswers.contains(options[position])) {
						labelView
						.setBackgroundResource(R.drawable.sound_playing);
						labelView.setText(options[position]);
						labelView.setTextColor(context
								.getResources().getColor(
										R.color.white));
					}
				}

			} else {
				
				// Covers type 1, any other unlisted type, and type 2 without gap texts.
				if (selectedPosition != -1) {
					// Every row starts plain, so a row that was selected or marked before loses that look.
					labelView.setBackgroundResource(R.drawable.sound);
					labelView.setTextColor(context.getResources().getColor(R.color.label_text_color));
					if (position == selectedPosition) {
						labelView.setBackgroundResource(R.drawable.sound_playing);
						labelView.setTextColor(context.getResources().getColor(R.color.white));
					}
                    if(position==markedPosition){
                        labelView.setBackgroundResource(R.drawable.listening_item_test_state);
                        labelView.setTextColor(context.getResources().getColor(R.color.white));
                    }
				} else {
					if (!getChecked().get(position)) {
						labelView.setTextColor(context.getResources().getColor(R.color.label_text_color));
						labelView.setBackgroundResource(R.drawable.sound);
					} else if (getChecked().get(position)) {
						labelView.setTextColor(context.getResources().getColor(R.color.white));
						labelView.setBackgroundResource(R.drawable.listening_item_select_state);
					}

				}
				// Unlike type 4 this is not gated by hasHighlights. Both lists start empty, so
				// nothing changes until a setter supplies letters.
				if (rightAnswers.contains(options[position])) {
					labelView
							.setBackgroundResource(R.drawable.listening_item_test_state);
					labelView.setText(options[position]);
					labelView.setTextColor(context
							.getResources().getColor(
									R.color.white));
				}
				if (wrongAnswers.contains(options[position])) {
					labelView
							.setBackgroundResource(R.drawable.sound_playing);
					labelView.setText(options[position]);
					labelView.setTextColor(context
							.getResources().getColor(
									R.color.white));
				}
			}
		}
		
		// Listeners are rebound on every getView so they capture this call's position. Only
		// isChecked true writes, so a radio being unchecked, because another was picked or the
		// group was cleared, leaves answers untouched.
		radioA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					answers.set(position, "A");
					// Each pick stores this adapter's answers list under interactionIndex, so the
					// map entry for the interaction holds every row's letter.
					GlobleParameters.userAnswersMap.put(interactionIndex, answers);
				}
			}
		});
		radioB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					answers.set(position, "B");
					GlobleParameters.userAnswersMap.put(interactionIndex, answers);
				}
			}
		});
		radioC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					answers.set(position, "C");
					GlobleParameters.userAnswersMap.put(interactionIndex, answers);
				}
			}
		});
		radioD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					answers.set(position, "D");
					GlobleParameters.userAnswersMap.put(interactionIndex, answers);
				}
			}
		});
		
		radioE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					answers.set(position, "E");
					GlobleParameters.userAnswersMap.put(interactionIndex, answers);
				}
			}
		});
		// A recycled row shows this row's pick, not the one of the row it showed before, so a tap on
		// it is a change. This runs after the listeners are set, so a re-check only writes this
		// row's own letter again. Locked rows take no taps and show picks by background.
		if (type == 2 && !locked) {
			// The stored letter picks the radio by its index in options: "C" gives 2 and radioC is
			// checked. "" gives -1, and check(-1) clears the group.
			int pick = Arrays.asList(options).indexOf(answers.get(position));
			radioGroup.check(pick < 0 ? -1 : new RadioButton[]{radioA, radioB, radioC, radioD, radioE}[pick].getId());
		}
		
		
		return convertView;
	}
	/**
	 * Row labels, and for indices 0 to 4 the letters that radioA to radioE stand for.
	 */
	private String[] options = new String[] { "A", "B", "C", "D", "E", "F", "G",};
	/**
	 * Letters painted with the right-answer look; compared with options[position] in getView.
	 */
	private List<String> rightAnswers = new ArrayList<String>();
	private List<String> wrongAnswers = new ArrayList<String>();

	/**
	 * Caches the inflated row's views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		private TextView labelView;
		private TextView textView;
		private RadioGroup radioGroup;
		private RadioButton radioA ;
		private  RadioButton radioB ;
		private RadioButton radioC ;
		private RadioButton radioD;
		private RadioButton radioE;
		private View spacerA;
		private View spacerB;
		private View spacerC;
		private View spacerD;

	}
	
	/**
	 * Set by either answer setter; gates the highlight pass for type 4 rows.
	 */
	private boolean hasHighlights;
	/**
	 * When true, type 2 radio rows are drawn read-only, and the code that syncs the radio group to
	 * answers is skipped.
	 */
	private boolean locked;
	
	/**
	 * Keeps the given list itself rather than a copy and redraws.
	 */
	public void setRightAnswers(List<String> rightAnswers) {
		hasHighlights=true;
		this.rightAnswers = rightAnswers;
		notifyDataSetChanged();
	}
	
	/**
	 * Switches type 2 radio rows to the disabled comparison view on the next redraw.
	 */
	public void lockAnswers(){
		locked=true;
		notifyDataSetChanged();
	}

	/**
	 * Same flip as setItemChecked but leaves interactive unchanged.
	 */
	public void toggleItem(int position) {
		if (!getChecked().get(position)) {
			getChecked().set(position, true);
		} else {
			getChecked().set(position, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Keeps the given list itself and redraws; in type 4 and the last branch these letters are
	 * drawn after the right ones and override them.
	 */
	public void setWrongAnswers(List<String> wrongAnswers) {
		hasHighlights=true;
		this.wrongAnswers = wrongAnswers;
		notifyDataSetChanged();
	}
	
	

}
