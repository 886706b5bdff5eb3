/*
 * Builds a five-page tour: each page fragment class is instantiated in order, the page count is
 * stored in a static field, and the list goes to a DialogPagerAdapter set on the ViewPager.
 */
package za.sollaRex.OpenMobile.Ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;
import java.util.Vector;

import za.sollaRex.OpenMobile.R;

public class TakeATourActivity extends OpenMobileActivity
{
	private PagerAdapter pagerAdapter;
	static ViewPager viewPager;
	/**
	 * Stays 0 until onCreate runs, then holds the slide count (5); getTotalNoOfSlides lets other
	 * classes read it without an instance.
	 */
	public static int totalNoOfSlides = 0;
	
	public static int getTotalNoOfSlides() {return totalNoOfSlides;}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		super.setContentView(R.layout.viewpager_layout);
		
		List<Fragment> slides = new Vector<Fragment>();
		slides.add(Fragment.instantiate(this, TourPage1Fragment.class.getName()));
		slides.add(Fragment.instantiate(this, TourPage2Fragment.class.getName()));
		slides.add(Fragment.instantiate(this, TourPage3Fragment.class.getName()));
		slides.add(Fragment.instantiate(this, TourPage4Fragment.class.getName()));
		slides.add(Fragment.instantiate(this, TourPage5Fragment.class.getName()));
		
		// Taken from the list size, so adding or removing a page keeps the count right.
		totalNoOfSlides = slides.size();
		
		this.pagerAdapter = new DialogPagerAdapter(super.getSupportFragmentManager(), slides);
		this.viewPager = (ViewPager) super.findViewById(android.R.attr.icon);
		this.viewPager.setAdapter(pagerAdapter);
		
	}
}
