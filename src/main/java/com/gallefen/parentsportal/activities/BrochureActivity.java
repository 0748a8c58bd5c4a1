/*
 * Pages through a ten-image brochure with next and previous buttons. pageIndex, kept between 0 and
 * 9, is the only state. onClick moves the index, clamps it, updates the "Page No. n / 10" label
 * and calls showPage, which maps the index to one of ten drawables.
 */
package com.gallefen.parentsportal.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallefen.parentsportal.R;

public class BrochureActivity extends Activity implements View.OnClickListener {

    public ImageView pageImage;
    public Button nextButton, previousButton;
    public TextView pageNoView;
    /**
     * Zero-based page number; the label shows this value plus one.
     */
    public int pageIndex = 0;

    /**
     * An index outside 0 to 9 matches no case and leaves the current image unchanged.
     */
    public void showPage() {
        switch (pageIndex) {
            case 0:
                pageImage.setImageResource(R.drawable.b1);
                break;
            case 1:
                pageImage.setImageResource(R.drawable.b2);
                break;
            case 2:
                pageImage.setImageResource(R.drawable.b3);
                break;
            case 3:
                pageImage.setImageResource(R.drawable.b4);
                break;
            case 4:
                pageImage.setImageResource(R.drawable.b5);
                break;
            case 5:
                pageImage.setImageResource(R.drawable.b6);
                break;
            case 6:
                pageImage.setImageResource(R.drawable.b7);
                break;
            case 7:
                pageImage.setImageResource(R.drawable.b8);
                break;
            case 8:
                pageImage.setImageResource(R.drawable.b9);
                break;
            case 9:
                pageImage.setImageResource(R.drawable.b10);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // button1 moves forward. For example, at index 9 the increment gives 10, which is
                // clamped back to 9, and the label reads "Page No. 10 / 10".
                pageIndex++;
                if (pageIndex >= 9)
                    pageIndex = 9;
                pageNoView.setText("Page No. " + (pageIndex + 1) + " / 10");
                showPage();
                break;
            case R.id.button2:
                // button2 moves back. For example, at index 0 the decrement gives -1, which is
                // clamped to 0, and the label reads "Page No. 1 / 10".
                pageIndex--;
                if (pageIndex <= 0)
                    pageIndex = 0;
                pageNoView.setText("Page No. " + (pageIndex + 1) + " / 10");
                showPage();
                break;
        }
    }

    /**
     * showPage runs only from onClick, so until the first click the image and label are whatever
     * the layout defines.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brochure);
        pageNoView = findViewById(R.id.tvPageNo);
        nextButton = findViewById(R.id.button1);
        previousButton = findViewById(R.id.button2);
        pageImage = findViewById(R.id.myImage);
        pageIndex = 0;

        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

    }

}
