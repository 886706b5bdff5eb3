/*
 * Binds a list of question-and-answer items to rows of a list view, filling each row's question
 * and answer text from one QuestionAnswer item.
 */
package za.sollaRex.OpenMobile.Ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.config.QuestionAnswer;

public final class FaqAdapter extends ArrayAdapter
{
	/**
	 * inflater
	 */
	private LayoutInflater inflater;
	private int layoutId;
	private Context context;
	
	public FaqAdapter( Context context, int row, List objects)
	{
	    super(context, row, objects);
	    layoutId = row;
	    inflater = LayoutInflater.from(context);
	    this.context = context;
	}

    @Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// The layout id given to the constructor must contain views with the ids question and
		// answer. Every item is cast to QuestionAnswer, so any other item type fails here.
		View view = inflater.inflate(layoutId, null);
		
		QuestionAnswer faq = (QuestionAnswer)getItem(position);
		TextView textView1 = (TextView)view.findViewById(R.id.question);
		textView1.setText(faq.getQuestion());

		textView1 = (TextView)view.findViewById(R.id.answer);
		textView1.setText(faq.getAnswer());
		
	    return view;
	}
}
