/*
 * Runs one sliding-tile picture puzzle. The launching intent picks the picture, whether a timer
 * runs and how many tiles make the square grid. onCreate sizes the grid and adds a fragment whose
 * layout holds the tile buttons; onPostCreate looks those buttons up, cuts the picture into one
 * bitmap per tile, shuffles until the arrangement passes a parity test, and wires taps and flings.
 * vArray holds the views in fixed grid order, and imageButton records which view currently shows
 * each piece, with its last entry standing for the blank; a move updates imageButton, then moves
 * the blank after an optional slide animation, and the board is solved when both arrays match. On
 * solving, the best time and the next picture's unlock flag go to SharedPreferences and a win
 * animation plays.
 */
package com.alrovan.cinema;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class StartPuzzleActivity extends ActionBarActivity implements View.OnClickListener
{
    /**
     * Tile count read from the intent; being static lets the static nested PlaceholderFragment
     * read it when choosing its layout.
     */
    private static int imageButtonLength;
    /**
     * Indexed by piece number: entry i is the view now showing piece i of the cut picture, and the
     * last entry is the blank piece.
     */
    private ImageButton[] imageButton;
    
    
    /**
     * View currently showing the blank piece; a tile can move only when it is next to this view.
     */
    private ImageButton blankButton;
    MediaPlayer mPlayer, winSound, click;
    private Button button;
    private ImageView showImage;
    private ToggleButton home, slide;
    private Chronometer chronometer;
    /**
     * Holds elapsed milliseconds in storeScore but a negative offset (base minus now) while
     * paused; see pause.
     */
    private long pausedTime;
    /**
     * Tile views in fixed grid order, row by row, so index i is row i / m, column i % m.
     */
    private View[] vArray;
    /**
     * Cropped picture pieces, indexed like imageButton.
     */
    private BitmapDrawable[] pictureArray;
    private int selectedPicture = 0;
    /**
     * Picture resources by picture number; only slots 0 to 7 are filled.
     */
    private int[] selectedArray = new int[12];
    /**
     * View last touched, set by gestureListener before the detector sees the event; both onClick
     * and onFling act on it.
     */
    private View flingView;
    /**
     * Required direction for the next move: -1 accepts any direction (taps), and 0 to 3 mean up,
     * left, right, down as checkButton and buttonSlideAnimation use them.
     */
    private int flingNumber = -1;
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    private boolean slideOn = true;
    private int SDK_INT = Build.VERSION.SDK_INT;
    private boolean soundOn = true;
    private boolean timedPlay;
    /**
     * Overlay images shown on the tiles while paused, one per eighth of the grid; replaced for 25
     * or more tiles.
     */
    private int[] wArray ={R.drawable.view1, R.drawable.view1, R.drawable.view1, R.drawable.view1, R.drawable.view1, R.drawable.view1, R.drawable.view1, R.drawable.view1};
    private String[] difficultyArray = {"easy", "medium", "hard"};
    /**
     * Index into difficultyArray used as the score key: 0 for up to 9 tiles, 2 for 25 or more,
     * otherwise left at 1.
     */
    private int difficulty = 1;

    
    /**
     * Grid side length, the square root of the tile count.
     */
    private int m = 0;
    /**
     * Slide distance in pixels for one tile step; recomputed in onCreate.
     */
    private int distance = 72;

    

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
          
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Intent extras: picture number (default 0), timed play (default true) and tile count
        // (default 16).
        selectedPicture = intent.getIntExtra("buttonId", 0);
        timedPlay = intent.getBooleanExtra("timedPlay", true);
        imageButtonLength = intent.getIntExtra("difficulty", 16);
        
        imageButton = new ImageButton[imageButtonLength];
        // The tile count is taken as a perfect square; for 16, m is 4.
        m = (int) Math.sqrt(imageButtonLength);
        // Tile pitch in dp: a 280 dp row minus 2 dp gaps between tiles, split over m tiles, plus
        // one gap. For m = 4: (280 - 6) / 4 = 68 in integer division, plus 2 gives 70; m = 3 gives
        // 94 and m = 5 gives 56.
        int dist = (280-(m-1)*2)/m + 2;
        
        Resources r = getResources();
        distance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dist, r.getDisplayMetrics());


        setContentView(R.layout.activity_start_puzzle);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it itself.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment())
            .commit();
        }
        vArray = new View[imageButtonLength];
        pictureArray = new BitmapDrawable[imageButtonLength];
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        // The gesture callbacks receive no view, so the touched tile is recorded in flingView
        // before the event goes to the detector.
        gestureListener = new View.OnTouchListener(){
        public boolean onTouch(View v, MotionEvent event) {
            flingView = v;
            return gestureDetector.onTouchEvent(event);
        }};
        
        // mPlayer plays on each move, winSound on solving and click once per tile in the win
        // animation; all three are released in onDestroy.
        mPlayer = MediaPlayer.create(this, R.raw.swipe);
        winSound = MediaPlayer.create(this, R.raw.win);
        click = MediaPlayer.create(this, R.raw.swipe);
        
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mPlayer.release();
        winSound.release();
        click.release();
    }
    
    @SuppressLint("NewApi")
    @Override
    protected void onPostCreate (Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // vArray must be filled before setPuzzle, which copies these views into imageButton that
        // the listener loop below walks.
        initializeVArray();
        //Setup timer
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        if(timedPlay == true)
        {
            // Setting the base to now makes the display count up from zero.
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
        }
        else
        {
            chronometer.setVisibility(View.INVISIBLE);
        }
        
        showImage = (ImageView) findViewById(R.id.image_show_image);
        button = (Button) findViewById(R.id.button_show_image);
        home = (ToggleButton) findViewById(R.id.home);
        slide = (ToggleButton) findViewById(R.id.togglebutton);
        // Sliding starts enabled, matching slideOn's initial true.
        slide.setChecked(true);
        
        // Picture numbers outside 0 to 7 leave the preview empty.
        switch (selectedPicture)
        {
            case 0:
                showImage.setImageResource(R.drawable.slide1);
                break;
                
            case 1:
                showImage.setImageResource(R.drawable.slide2);
                break;
                
            case 2:
                showImage.setImageResource(R.drawable.slide3);
                break;
                
            case 3:
                showImage.setImageResource(R.drawable.slide4);
                break;
                
            case 4:
                showImage.setImageResource(R.drawable.slide5);
                break;
                
            case 5:
                showImage.setImageResource(R.drawable.slide6);
                break;
                
            case 6:
                showImage.setImageResource(R.drawable.slide7);
                break;
            case 7:
                showImage.setImageResource(R.drawable.slide8);
                break;
        }
        // Must run before setPuzzle, which paints these pieces onto the tiles.
        fillPictureArray();
        //===================================================
        //Set up the puzzle
        setPuzzle();

        //===================================================
        //Set up the "show me" button
        button.setOnTouchListener(new View.OnTouchListener()
        {
            // Shows the full picture only while the button is held; returning false lets the
            // button's own touch handling run as well.
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    showImage.setVisibility(View.VISIBLE);
                    v.setBackgroundResource(R.drawable.viewbw);
                }
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    showImage.setVisibility(View.INVISIBLE);
                    v.setBackgroundResource(R.drawable.view);
                }
                return false;
            }
        });
        //===================================================
        //Set up the menu button
        home.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // The warning dialog opens on press rather than on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    v.setBackgroundResource(R.drawable.homebw);
                    openMenu();
                }
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.setBackgroundResource(R.drawable.home);
                }
                return false;
            }
        });

        adjustPadding();

        //===================================================
        //Attach click and fling listeners to the tiles
        for(ImageButton b : imageButton)
        {
            // Every tile gets a click listener for taps, which accept any direction, and the touch
            // listener that feeds flings; imageButton holds every tile view here, only in shuffled
            // order.
            b.setOnClickListener(this);
            b.setOnTouchListener(gestureListener);
        }
        
        displayFirstMessage();
    }
    
    private void displayFirstMessage()
    {
        // One-time hint: after the first showing, the flag in the "Start" preferences file is set,
        // so later launches skip the toast.
        SharedPreferences settings = getSharedPreferences("Start", MODE_PRIVATE);
        Boolean userData = settings.getBoolean("Start", false);
        if (userData.equals(false))
        {
            Toast.makeText(this, R.string.first_message, Toast.LENGTH_LONG).show();
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("Start", true);
            editor.commit();
        }
        
    }
    
    private void adjustPadding()
    {

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth(); 
        int height = display.getHeight();
        
        RelativeLayout main = (RelativeLayout) findViewById(R.id.mainLayout);
        
        Resources r = getResources();
        // Centres a block 288 dp wide and 368 dp plus 20 sp tall using left and top padding only.
        // At density 3 and font scale 1 on a 1080 by 1920 screen, 864 px of width gives side
        // padding 108, and 1104 + 60 = 1164 px of height gives top padding 378.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 288, r.getDisplayMetrics());
        
        float hpx =  
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 368, r.getDisplayMetrics())
                + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, r.getDisplayMetrics());
        
        int sidePadding = (int) ((width-px)/2);
        int topPadding = (int) ((height-hpx)/2);
        
        main.setPadding(sidePadding, topPadding, 0, 0);
        
        
    }
    
    private void fillPictureArray()
    {
        selectedArray[0] = R.drawable.slide1;
        selectedArray[1] = R.drawable.slide2;
        selectedArray[2] = R.drawable.slide3;
        selectedArray[3] = R.drawable.slide4;
        selectedArray[4] = R.drawable.slide5;
        selectedArray[5] = R.drawable.slide6;
        selectedArray[6] = R.drawable.slide7;
        selectedArray[7] = R.drawable.slide8;
        
        
        for (int i = 0; i < imageButtonLength; i++)
        {
            // The full picture is decoded again for every piece, then cut.
            InputStream picture = getResources().openRawResource(selectedArray[selectedPicture]);
            Bitmap originalBmp = BitmapFactory.decodeStream(picture);
            try
            {
                picture.close();
            }
            catch (IOException e)
            {
                // nothing
            }
            
            // Piece i comes from column i % m and row i / m, each piece a 1/m slice of width and
            // height. With 16 tiles and a 400 by 400 picture, piece 6 is the 100 by 100 square at
            // x 200, y 100. Pixels left over when a side is not divisible by m are dropped at the
            // right and bottom.
            Bitmap croppedBmp = Bitmap.createBitmap(originalBmp,
                    (i % m)*(originalBmp.getWidth()/m), (i / m)*(originalBmp.getHeight()/m),
                    originalBmp.getWidth()/m, originalBmp.getHeight()/m);
            
            pictureArray[i] = new BitmapDrawable(croppedBmp);
        }
    }

    private void initializeVArray()
    {
        // The first nine views are looked up for every count; the higher ranges only once the
        // count reaches 16 or 25.
        vArray[0] =  findViewById(R.id.imageButton0);
        vArray[1] =  findViewById(R.id.imageButton1);
        vArray[2] =  findViewById(R.id.imageButton2);
        vArray[3] =  findViewById(R.id.imageButton3);
        vArray[4] =  findViewById(R.id.imageButton4);
        vArray[5] =  findViewById(R.id.imageButton5);
        vArray[6] =  findViewById(R.id.imageButton6);
        vArray[7] =  findViewById(R.id.imageButton7);
        vArray[8] =  findViewById(R.id.imageButton8);
                    
        if (imageButtonLength >= 16)
        {
            vArray[9] =  findViewById(R.id.imageButton9);
            vArray[10] = findViewById(R.id.imageButton10);
            vArray[11] = findViewById(R.id.imageButton11);
            vArray[12] = findViewById(R.id.imageButton12);
            vArray[13] = findViewById(R.id.imageButton13);
            vArray[14] = findViewById(R.id.imageButton14);
            vArray[15] = findViewById(R.id.imageButton15);
        }
        
        if (imageButtonLength >= 25)
        {
            vArray[16] =  findViewById(R.id.imageButton16);
            vArray[17] =  findViewById(R.id.imageButton17);
            vArray[18] =  findViewById(R.id.imageButton18);
            vArray[19] =  findViewById(R.id.imageButton19);
            vArray[20] =  findViewById(R.id.imageButton20);
            vArray[21] =  findViewById(R.id.imageButton21);
            vArray[22] =  findViewById(R.id.imageButton22);
            vArray[23] =  findViewById(R.id.imageButton23);
            vArray[24] =  findViewById(R.id.imageButton24);
        }
        
        // The tile count also sets the score key and, for 25 tiles, the pause overlay images.
        if (imageButtonLength <= 9)
        {
            difficulty = 0;
        }
        else if (imageButtonLength >= 25)
        {
            wArray[0] = R.drawable.xview;
            wArray[1] = R.drawable.xview2;
            wArray[2] = R.drawable.xview2;
            wArray[3] = R.drawable.xview2;
            wArray[4] = R.drawable.xview2;
            wArray[5] = R.drawable.xview2;
            wArray[6] = R.drawable.xview2;
            wArray[7] = R.drawable.xview2;
            difficulty = 2;
        }
    }

    
    
    @Override
    public void onClick(View v)
    {
        // Acts on flingView, which the touch listener set to the touched tile before the click was
        // delivered, rather than on v.
        checkButton(flingView);

    }


    //When user presses the menu button, alert warning opens.
    private void openMenu()
    {
        // Leaving for the menu needs confirmation; "no" only closes the dialog.
        new AlertDialog.Builder(this)
        .setTitle(R.string.menu_title)
        .setMessage(R.string.menu_message)
        .setIcon(R.drawable.ic_action_warning)
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                goToMenu();
            }})
            .setNegativeButton(android.R.string.no, null).show();
    }

    private void goToMenu()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    public void continueToHome(View view)
    {
        // The spring in finalAnimation(1) scales views with setScaleX and setScaleY, which need
        // Honeycomb, so older devices go straight to the menu. The menu is started at once,
        // without waiting for the spring.
        if (SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            finalAnimation(1);
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    
    //Checks whether the touched button is next to the empty button
    //and slides it into the empty place if so.
    @SuppressLint("NewApi")
    public void checkButton(View v)
    {
        // x and b stay 0 when a view is not found in vArray.
        int x = 0, b = 0;
        int n = imageButtonLength;
        int m = (int) Math.sqrt(n);
        
        boolean left = false, right = false, bright = false, bleft = false;


        
        for (int i = 0; i < imageButtonLength; i++)
        {
            if (vArray[i] == v)
            {
                x = i;
            }
            if (vArray[i] == blankButton)
            {
                b = i;
            }
        }
        
        // One pass over the row starts: vArray[i] is the left column and vArray[i + m - 1] the
        // right column of row i / m. These flags catch index neighbours that sit at opposite ends
        // of adjacent rows.
        for(int i = 0; i < n; i+=m)
        {
            if (v == vArray[i])
            {
                left = true;
            }
            if (blankButton == vArray[i])
            {
                bleft = true;
            }
            if (v == vArray[i+m-1])
            {
                right = true;
            }
            if (blankButton == vArray[i+m-1])
            {
                bright = true;
            }
        }
        
        // Direction codes shared with buttonSlideAnimation and the fling detector. Index
        // differences pick the move: x = b + 1 means the tile is right of the blank and slides
        // left, and x = b + m means it is below and slides up. With 16 tiles, blank at 5 and tile
        // at 9 gives 9 = 5 + 4, an upward move. Blank at 3 and tile at 4 differ by one but are the
        // right end of row 0 and the left end of row 1, so the border test rejects the move; tiles
        // that are not neighbours do nothing.
        int u = 0;
        int l = 1;
        int r = 2;
        int d = 3;
        //For left/right border buttons
        if ((bright && left) || (right && bleft))
        {
            //do nothing
        }
        else if (x == b +1)
        {
            //Left
            buttonSlideAnimation(v, l);
        }
        else if (x == b -1)
        {
            //Right
            buttonSlideAnimation(v, r);
        }
        else if (x == b + m)
        {
            //Up
            buttonSlideAnimation(v, u);
        }
        else if (x == b - m)
        {
            //Down
            buttonSlideAnimation(v, d);
        }
    }
    
    /**
     * Swaps the blank and v in imageButton, so the piece v showed is recorded on the old blank
     * view and the blank piece on v, matching what setBackground later does to the images. It
     * reads blankButton before setBackground reassigns it, so it must run first. The blank is the
     * last entry, so the first loop stops at index n - 1 and the second finds v's piece at a lower
     * index.
     */
    private void assignNewVAndB(View v)
    {
      //check for blank button in imageButton
        for(int i = 0; i < imageButtonLength; i++)
        {
            if (blankButton == imageButton[i])
            {
                imageButton[i] = (ImageButton) v;
                break;
            }
        }
        
        //check for v in imageButton
        for(int i = 0; i < imageButtonLength; i++)
        {
            if (v == imageButton[i])
            {
                imageButton[i] = blankButton;
                break;
            }
        }
    }

    
    /**
     * A fling sets flingNumber and moves the tile only when its direction matches the one
     * checkButton computed; taps (-1) always move. The swipe sound plays before that test.
     */
    private void buttonSlideAnimation(final View view, final int direction)
    {
        if (soundOn == true)
        {
            mPlayer.start();
        }
        //Only carries out function when the right direction is flung
        if (flingNumber == -1 || flingNumber == direction)
        {
            // Piece bookkeeping is updated at once, before the images change.
            assignNewVAndB(view);
            //Animate the button sliding
            if (slideOn == true)
            {
                // TranslateAnimation takes fromX, toX, fromY, toY in pixels, so case 0 moves the
                // tile up by one pitch. Without fill-after the view returns to its place when the
                // animation ends, and setBackground then swaps the images there, so the piece
                // looks as if it moved.
                TranslateAnimation anim = new TranslateAnimation( 0, 0, 0, 0);
                switch (direction)
                {
                    case 0:
                        anim = new TranslateAnimation(0, 0, 0, -distance);
                        break;
                    case 1:
                        anim = new TranslateAnimation(0, -distance, 0, 0);
                        break;
                    case 2:
                        anim = new TranslateAnimation(0, distance, 0, 0);
                        break;
                    case 3:
                        anim = new TranslateAnimation(0, 0, 0, distance);
                        break;

                }
                anim.setDuration(150);            
                Animation.AnimationListener animListener = new Animation.AnimationListener(){

                    public void onAnimationEnd(Animation animation)
                    {
                        setBackground(view);
                        for(ImageButton b : imageButton)
                        {
                            b.setEnabled(true);
                        }
                        checkIfSolved();
                    }

                    public void onAnimationRepeat(Animation animation) {}

                    // Tiles stay disabled while a slide runs, so no second move can start before
                    // the images are swapped at the end.
                    public void onAnimationStart(Animation animation)
                    {
                        for(ImageButton b : imageButton)
                        {
                            b.setEnabled(false);
                        }
                    }};
                    anim.setAnimationListener(animListener);
                    view.startAnimation(anim);

            }
            else
            {
                // With sliding off, the images swap at once.
                setBackground(view);
                checkIfSolved();
            }

        }
        
    }

    private void setPuzzle()
    {
        //Shuffle the tiles until a solvable arrangement comes up
        boolean solvable = false;
        
        do
        {
            // Each attempt starts from the unshuffled mapping, which the inner loop relies on: it
            // repeats until imageButton[i] no longer equals vArray[i].
            for(int i = 0; i < imageButtonLength; i++)
            {
                imageButton[i] = (ImageButton) vArray[i];
            }
            int min = 0;
            int max = imageButtonLength-1;
            int randomNumber = 0;
            int j = 0;
            int[] solveArray = new int[imageButtonLength];
            int[] iArray = new int[imageButtonLength];
            Arrays.fill(iArray, 1);
            // For every piece but the last, pick a random unused view that is not the piece's own
            // position, paint the piece on it and store the 1-based piece number at that view's
            // index in solveArray. At least two views stay unused at each step, so a valid choice
            // always exists.
            for (int i = 0; i < imageButtonLength-1; i++)
            {
                do
                {
                    
                    randomNumber = min + (int)(Math.random() * ((max - min) + 1));
                    if (randomNumber != i && iArray[randomNumber] != 0)
                    {
                        j = randomNumber;
                        imageButton[i] = (ImageButton) vArray[j];
                        imageButton[i].setBackgroundDrawable(pictureArray[i]);
                        iArray[randomNumber] = 0;
                        solveArray[randomNumber] = i+1;
                        break;
                    }

                }while (imageButton[i] == vArray[i]);
            }

            // The one view left unused becomes the blank, stored as piece n - 1 and numbered n in
            // solveArray.
            for(int i = 0; i < imageButtonLength; i++)
            {
                if (iArray[i] != 0)
                {
                    imageButton[imageButtonLength-1] = (ImageButton) vArray[i];
                    imageButton[imageButtonLength-1].setBackgroundResource(R.drawable.blank);
                    solveArray[i] = imageButtonLength;
                    break;
                }
            }


            // solveArray lists piece numbers in grid order, with n marking the blank, which is the
            // input the parity test reads.
            solvable = checkIfSolvable(solveArray, solveArray.length);

        } while (solvable == false);

        // The last piece is the blank, which checkButton and setBackground track through
        // blankButton.
        blankButton = imageButton[imageButtonLength-1];
    }



    /**
     * Flips count once per inverted pair of non-blank values, where value n is the blank, and
     * returns true only when count ends at -1. For sizes other than 16 it flips once more, so 9
     * and 25 tiles pass exactly when the inversions are even. For 16 the extra flip happens when
     * the blank sits in row 1 or 3: an even count passes with the blank there, an odd count with
     * it in row 0 or 2. Example: 1 2 3 4 5 6 8 7 9 has one inversion, so count is -1; the odd-size
     * flip makes it 1 and the arrangement is rejected.
     */
    private boolean checkIfSolvable(int[] x, int n)
    {
        boolean s = true;
        int count = 1;
        //Count is originally 1. The more possitions are the opposite order, the more count is multiplied by -1.
        //If the number of possitions in the wrong order is even, the game is solvable.
        for(int i = 0; i < n-1; i++)
        {
            for(int j = i+1; j < n; j++)
            {
                if (x[i]>x[j] && x[i] != n && x[j] != n)
                {
                    count *= -1;

                }
            }
        }
        if (n == 16)
        {
            if ( x[4] == 16 || x[5] == 16 || x[6] == 16 || x[7] == 16 
                    || x[12] == 16 || x[13] == 16 || x[14] == 16 || x[15] == 16)
            {
                count *= -1;
            }
        }
        else
        {
            count *= -1; 
        }
        if (count == 1)
        {
            s = false;
        }



        return s;
    }

    /**
     * Moves the background of the given button onto the blank button
     * and makes the given button the new blank button.
     */
    @SuppressLint("NewApi")
    private void setBackground(View v)
    {
        // Must run after assignNewVAndB, which reads the old blankButton; the same drawable
        // instance goes onto the blank view before v gets the blank image.
        blankButton.setBackgroundDrawable(v.getBackground());
        v.setBackgroundResource(R.drawable.blank);
        blankButton = (ImageButton) v;
    }

    private void checkIfSolved()
    {
        //Check if picture completed
        int i = 0;
        // Stops at the first piece not on its home view; i reaches imageButtonLength only when
        // every piece is home.
        for(i = 0; i < imageButtonLength; i++)
        {
            if (imageButton[i] != vArray[i])
            {
                break;
            }
        }
    
        if (i == imageButtonLength)
        {
            // Once solved, every control is locked, so nothing can change the finished board or
            // the stored time.
            for(int j = 0; j < imageButtonLength; j++)
            {
                imageButton[j].setEnabled(false);
            }
            View paused = findViewById(R.id.paused);
            View pause = findViewById(R.id.pause);
            pause.setEnabled(false);
            paused.setVisibility(View.INVISIBLE);
            button.setEnabled(false);
            slide.setEnabled(false);
            home.setEnabled(false);
            
            if(timedPlay == true)
            {
                chronometer.stop();
                storeScore();
            }
            checkUnlocked();
            finishPuzzle();
        }

    }
    
    private void storeScore()
    {
        if (timedPlay == true)
        {
            // Elapsed time since the chronometer base in ms; pause and resume shift the base, so
            // paused time is left out.
            pausedTime = (SystemClock.elapsedRealtime() - chronometer.getBase());
            
            // Best time per difficulty, in file "Key" + name under key name, for example
            // "Keymedium"/"medium" for 16 tiles. A stored 0 means no time yet, and only a shorter
            // time replaces a stored one.
            SharedPreferences settings = getSharedPreferences("Key" + difficultyArray[difficulty], MODE_PRIVATE);
            Long userData = settings.getLong(difficultyArray[difficulty], 0);
            if (userData == 0 || pausedTime < userData)
            {
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong(difficultyArray[difficulty], pausedTime);
                editor.commit();
            }
            
            
            TextView sc = (TextView) findViewById(R.id.score);
            
            
            // Splits the time into hours, minutes and seconds, pads each to two digits and shows
            // hours only when non-zero. 125000 ms gives 0 h, 2 min, 5 s, shown as 02:05; 3725000
            // ms gives 01:02:05.
            int hours   = (int) (pausedTime/(1000*60*60));
            int minutes = (int) (pausedTime - hours*60*60*1000)/(60*1000);
            int seconds = (int) (pausedTime - hours*60*60*1000 - minutes*60*1000)/(1000);

            String tempTimer;
            if (hours == 0)
            {
                tempTimer = ((minutes<10) ? "0" + minutes : minutes) + ((seconds<10) ? ":0" + seconds : ":" + seconds);
                
            }
            else
            {
                tempTimer = ((hours<10) ? "0" + hours : "" + hours) + ((minutes<10) ? ":0" + minutes : ":" + minutes) + ((seconds<10) ? ":0" + seconds : ":" + seconds);
            }
        

            
            sc.setText(tempTimer);
        }
    }
    
    private void checkUnlocked()
    {
        //Unlock next level
        if (selectedPicture < 7)
        {
            // Solving picture k sets the flag for picture k + 1 in file "Key" + its word; for
            // example, picture 2 writes "four" into "Keyfour". Picture 7, the last, unlocks
            // nothing.
            String[] title = {"one","two","three","four","five","six","seven","eight",};
            SharedPreferences settings = getSharedPreferences("Key"+title[selectedPicture+1], MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(title[selectedPicture+1], true);
            editor.commit();
        }
    }
    
    private void finishPuzzle()
    {
        
        if (soundOn == true)
        {
            winSound.start();
        }

        // The overlay animation and the tile scatter start together; the end panel appears only
        // when the overlay animation ends, through finalAnimation(0).
        final ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);

        // load the animation
        Animation walrusSlide = AnimationUtils.loadAnimation(this, R.anim.alrovan_cinema);

        Animation.AnimationListener animListener = new Animation.AnimationListener(){

            public void onAnimationStart(Animation animation)
            {
                imageView1.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation)
            {
                imageView1.setVisibility(View.INVISIBLE);
                finalAnimation(0);
            }

            public void onAnimationRepeat(Animation animation) {}};

            walrusSlide.setAnimationListener(animListener);
            imageView1.startAnimation(walrusSlide);
            winningAnimation();
            
    }
    
    /**
     * Sends every tile off in a random direction. Each tile gets x and y offsets of 1000 to 3000
     * px with a random sign and a spin of 100 + 70 i degrees about its centre (tile 3 turns 310
     * degrees), and starts 200 ms after the tile before it. Fill-after keeps the tiles where the
     * animation leaves them.
     */
    private void winningAnimation()
    {
        for (int i = 0; i <imageButtonLength ; i++)
        {
            int x,y;
            int min = 1000;
            int max = 3000;
            x = min + (int)(Math.random()*(max - min + 1));
            y = min + (int)(Math.random()*(max - min + 1));

            // Math.round(Math.random()) is 0 or 1, so this factor is -1 or 1.
            x *= (int)((Math.round(Math.random()) * 2) - 1);
            y *= (int)((Math.round(Math.random()) * 2) - 1);

            AnimationSet animSet = new AnimationSet(true);
            animSet.setFillEnabled(true);  
            animSet.setFillAfter(true);  
            RotateAnimation animRotate = new RotateAnimation(0.0f, 100+70*i, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            TranslateAnimation animTranslate = new TranslateAnimation(0, x, 0, y);
            animTranslate.setFillAfter(true);
            animRotate.setDuration(2000);
            animTranslate.setDuration(4000);
            animSet.addAnimation(animRotate);
            animSet.addAnimation(animTranslate);
            animSet.setStartOffset(i*200);
            imageButton[i].startAnimation(animSet);
            // The click sound is started as each tile's animation is scheduled, not when its
            // delayed start comes.
            if (soundOn == true)
            {
                click.start();
            }
        }
    }
    
    
    
    /**
     * A fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment
    {


        public PlaceholderFragment()
        {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = null;
            // Inflate the layout for this fragment
            switch (imageButtonLength)
            {
                case 9:
                    rootView = inflater.inflate(R.layout.fragment_start_puzzle_9, container, false);
                    break;
                case 25:
                    rootView = inflater.inflate(R.layout.fragment_start_puzzle_25, container, false);
                    break;
                default:
                    rootView = inflater.inflate(R.layout.fragment_start_puzzle, container, false);
                    break;
            }
            return rootView;
        }
    }
    
    /**
     * Fling thresholds: more than 20 px of travel and more than 1 px/s of speed along that axis.
     */
    private final static int SWIPE_MIN_DISTANCE = 20;
    private final static int SWIPE_THRESHOLD_VELOCITY = 1;
    
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Returning false from onDown leaves the touch unconsumed, so the tile's own click
         * handling still sees taps.
         */
        @Override
        public boolean onDown(MotionEvent e)
        {
            return false;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // Each axis is tested on its own, with flingNumber set to the move that axis asks for
            // and reset to -1 afterwards, so a diagonal fling can try one horizontal and one
            // vertical move. Leftward travel (e1 x minus e2 x) maps to 1 and upward travel to 0.
            // Any exception skips the rest of the fling.
            try
            {
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
                {
                    flingNumber = 1;
                    checkButton(flingView);
                    flingNumber = -1;
                }  
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                    flingNumber = 2;
                    checkButton(flingView);
                    flingNumber = -1;
                } 

                if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
                {
                    flingNumber = 0;
                    checkButton(flingView);
                    flingNumber = -1;
                }  
                else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
                {
                    flingNumber = 3;
                    checkButton(flingView);
                    flingNumber = -1;
                }  

            }

            catch (Exception e) 
            {
                // nothing
            }
            return false;
        }

    }
    
    /**
     * 0 shows the end panel; 1 shrinks it with a Rebound spring driven toward 3, the scale being 1
     * - value / 2: 1 at value 0, 0.5 at value 1 and 0 at value 2.
     */
    @SuppressLint("NewApi")
    private void finalAnimation(int x)
    {
        final View end = findViewById(R.id.end);
        final View win = findViewById(R.id.win);
        final TextView score = (TextView) findViewById(R.id.score);
        final View continueButton = findViewById(R.id.continue_btn);
                
        if (x == 0)
        {
            end.setVisibility(View.VISIBLE);
            win.setVisibility(View.VISIBLE);
            score.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
        }
        else if (x == 1)
        {
            SpringSystem springSystem = SpringSystem.create();
            
            Spring spring = springSystem.createSpring();
            spring.addListener(new SimpleSpringListener() {
            
            @SuppressLint("NewApi")
            @Override
            public void onSpringUpdate(Spring spring) {
            // You can observe the updates in the spring
            // state by asking its current value in onSpringUpdate.
            float value = (float) spring.getCurrentValue();
            float scale = 1f - (value * 0.5f);
            end.setScaleX(scale);
            end.setScaleY(scale);
            win.setScaleX(scale);
            win.setScaleY(scale);
            score.setScaleX(scale);
            score.setScaleY(scale);
            continueButton.setScaleX(scale);
            continueButton.setScaleY(scale);

            }});
            spring.setEndValue(3);
        }
    }
        
    /**
     * The toggle state decides whether moves animate; buttonSlideAnimation reads slideOn on every
     * move.
     */
    public void onToggleClicked(View view)
    {
        boolean on = ((ToggleButton) view).isChecked();

        if (on)
        {
            slideOn = true;
            Toast.makeText(this, R.string.button_slide_enabled, Toast.LENGTH_SHORT).show();
        } 
        else
        {
            slideOn = false;
            Toast.makeText(this, R.string.button_slide_disabled, Toast.LENGTH_SHORT).show();
        }

    }
        
    /**
     * Checked means paused. Pausing stores base minus now, a negative elapsed time, and resuming
     * sets the base to now plus that value, so the clock carries on from where it stopped: paused
     * at 30 s, the resumed base is now - 30000.
     */
    public void pause(View view)
    {
        
        View paused = findViewById(R.id.paused);
        boolean on = ((ToggleButton) view).isChecked();

        if (on)
        {
            if(timedPlay == true)
            {
                chronometer.stop();
                pausedTime = chronometer.getBase() - SystemClock.elapsedRealtime();
            }
            view.setBackgroundResource(R.drawable.pausebw);
            paused.setVisibility(View.VISIBLE);
            button.setEnabled(false);
            slide.setEnabled(false);
            home.setEnabled(false);
            for(int i = 0; i < imageButtonLength; i++)
            {
                imageButton[i].setEnabled(false);
                // Spreads the eight overlay images over the tiles in order, n / 8 tiles per image:
                // with 16 tiles, tiles 0 and 1 get image 0 and tiles 14 and 15 get image 7. With 9
                // or 25 tiles the last tile would reach 8 and is clamped to 7.
                int temp = i/(imageButtonLength/8);
                if (temp >= 8)
                {
                    temp = 7;
                }
                imageButton[i].setImageResource(wArray[temp]);
            }
        }
        else
        {
            if(timedPlay == true)
            {
                chronometer.setBase(SystemClock.elapsedRealtime() + pausedTime);
                chronometer.start();
            }
            view.setBackgroundResource(R.drawable.pause);
            paused.setVisibility(View.GONE);
            button.setEnabled(true);
            slide.setEnabled(true);
            home.setEnabled(true);
            for(ImageButton b : imageButton)
            {
                b.setEnabled(true);
                // Resource 0 clears the overlay image.
                b.setImageResource(0);
            }
        }
    }
        
    public void home(View view)
    {
        ((ToggleButton) view).isChecked();
    }
        
    /**
     * Inverted toggle: checked means muted, and soundOn gates all three players.
     */
    public void sound(View view)
    {
        
        boolean on = ((ToggleButton) view).isChecked();

        if (on)
        {
            soundOn = false;
            view.setBackgroundResource(R.drawable.soundbw);
        }
        else
        {
            soundOn = true;
            view.setBackgroundResource(R.drawable.sound);
        }
    }
        
}
