package com.mitato.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.mitato.R;

/**
 * Horizontal ProgressBar with a line of text drawn centred over the bar, for example "Downloading 40%".
 * The text, its colour and its size can be given in XML (R.styleable.TextProgressBar).
 */
public class TextProgressBar extends ProgressBar
{
	private String m_szText = null;
	private Paint m_TextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public TextProgressBar(Context context, AttributeSet attrs)
	{
		// Horizontal unless the layout gives another style.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		
		TypedArray Attributes = context.obtainStyledAttributes(attrs, R.styleable.TextProgressBar);
		m_szText = Attributes.getString(R.styleable.TextProgressBar_text);
		m_TextPaint.setColor(Attributes.getColor(R.styleable.TextProgressBar_textColor, Color.BLACK));
		m_TextPaint.setTextSize(Attributes.getDimension(R.styleable.TextProgressBar_textSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
		Attributes.recycle();
		m_TextPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	// Download callbacks call this off the UI thread too, so the redraw is posted.
	public void setText(String szText)
	{
		m_szText = szText;
		postInvalidate();
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		String szText = m_szText;
		if(szText == null)
			return;
		
		// The baseline is placed so the text is centred vertically in the bar.
		float fY = getHeight() / 2f - (m_TextPaint.ascent() + m_TextPaint.descent()) / 2f;
		canvas.drawText(szText, getWidth() / 2f, fY, m_TextPaint);
	}
}
