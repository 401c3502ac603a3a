/*
 * Shows a dialog with a pet robot's name, level and experience bar, plus the experience gained
 * from a win: a base of 100 and a combo bonus. animateProgress steps the bar forward one point at
 * a time across that total, moving to the next level when the bar reaches one short of full. Each
 * step is posted to a Handler that show() creates, which redraws the bar, the level and the
 * percentage text. The fields level, experienceNeeded and progress are the state shared by the
 * stepping loop and the handler.
 */
package app.pet.robot;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrilix.bubble.ocean.R;
import com.lanrilix.bubble.ocean.robot.pet.PetRobot;
import com.lanrilix.common.android.TextProgressBar;

import app.background.cache.Fonts;
import app.ads.ScreenScale;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RobotGrowDialog extends Dialog {
    public static final Logger logger = LoggerFactory.getLogger(RobotGrowDialog.class);
    /**
     * Value the handler draws; animateProgress starts it at experience and steps it up, wrapping
     * it to 0 on a level-up.
     */
    public int progress = 0;

    /**
     * Created by show, so animateProgress needs show to have run first.
     */
    public Handler handler;

    public TextProgressBar progressBar;
    public TextView levelView;
    public TextView nameView;
    public TextView expAddView;

    /**
     * Start at the robot's values; animateProgress changes level and experienceNeeded as levels
     * are gained.
     */
    public int level;
    public int experience;
    public int experienceNeeded;
    /**
     * Extra experience from a combo, set in the constructor; the animation adds 100 plus this
     * amount.
     */
    public int expBonus;

    public RobotGrowDialog(final Context context, PetRobot petRobot, int comboWins) {
        super(context);
        this.setTitle(R.string.robot_grow_up);
        this.experience = petRobot.getExp();
        this.level = petRobot.getLevel();
        // Amount needed to finish the starting level, taken from PetRobot.
        this.experienceNeeded = PetRobot.getExperienceNeed(level);

        this.setContentView(R.layout.petrobot_grow_bar);

        Button confirm = (Button) this.findViewById(R.id.confirmButton);
        Typeface typeface = loadTypeface();
        confirm.setTypeface(typeface);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RobotGrowDialog.this.dismiss();
            }
        });


        progressBar = (TextProgressBar) this.findViewById(R.id.rectangleProgressBar);
        progressBar.setTextSize((int) (16 * ScreenScale.scale));
        progressBar.setTextColor(Color.BLACK);
        progressBar.setTypeface(Fonts.defaultFontC.getTypeface(context.getAssets()));

        nameView = (TextView) this.findViewById(R.id.myrobot_name);
        nameView.setTypeface(typeface);
        nameView.setText(petRobot.getName());

        TextView nameLabel = (TextView) this.findViewById(R.id.myrobot_name_label);
        nameLabel.setTypeface(typeface);

        levelView = (TextView) this.findViewById(R.id.myrobot_level);
        levelView.setTypeface(typeface);
        levelView.setText(petRobot.getLevel() + "");


        TextView levelLabel = (TextView) this.findViewById(R.id.myrobot_level_label);
        levelLabel.setTypeface(typeface);

        expAddView = (TextView) this.findViewById(R.id.myrobot_expadd);
        expAddView.setTypeface(typeface);

        // Two or more combo wins add 100 for each win after the first: 3 wins give 200, shown as
        // 100 + 200 with the win count. Below two, only the base 100 is shown.
        if (comboWins >= 2) {
            int bonus = 100 * (comboWins - 1);
            this.expBonus = bonus;
            String text = 100 + " + " + bonus + "(" + context.getString(R.string.combo_win) + " : " + comboWins + ")";
            expAddView.setText(text);
        } else {
            this.expBonus = 0;
            expAddView.setText(100 + "");
        }

        TextView expAddLabel = (TextView) this.findViewById(R.id.myrobot_expadd_label);
        expAddLabel.setTypeface(typeface);

        // The text shows current/needed and an integer percentage: 37 of 120 gives 3700 / 120 =
        // 30%.
        String text = experience + "/" + experienceNeeded + "        "
                      + (experience * 100 / experienceNeeded) + "%";
        progressBar.setText(text);
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.VISIBLE);
        // Max is set before progress because ProgressBar clamps progress to its current max, which
        // would cut off a value above the default.
        progressBar.setMax(experienceNeeded);
        progressBar.setProgress(experience);
    }

    @Override
    public void show() {
        // The handler is built before the dialog shows; animateProgress posts to it, so it must
        // run after show.
        createHandler();
        super.show();
    }

    public final Typeface loadTypeface() {
        return Fonts.defaultFontC.getTypeface(getContext().getAssets());
    }

    public void animateProgress() { // 进度条动画(bonus+100)
        // Runs expBonus + 100 steps with a sleep of 3000 / (expBonus + 100) ms between them, so
        // the run takes about three seconds and blocks the calling thread; a 200 bonus gives 300
        // steps of 10 ms.
        this.progress = experience;

        for (int i = 0; i < expBonus + 100; i++) {
            try {
                Thread.sleep(3000 / (expBonus + 100));
            } catch (Exception e) {
                logger.error("", e);
            }

            // One short of full, the next step moves to a new level: progress becomes -1 so the
            // increment below lands on 0, and experienceNeeded is looked up for that level. From
            // 95 of 100 with 100 steps, four steps reach 99, the fifth wraps to 0 at the next
            // level, and the remaining 95 steps end at 95.
            if (progress == experienceNeeded - 1) {
                progress = -1;
                level++;
                experience = 0;
                experienceNeeded = PetRobot.getExperienceNeed(level);
            }
            progress++;
            // Each step posts an update that redraws the bar from the shared fields.
            Message m = new Message();
            m.what = 0x10001;
            handler.sendMessage(m);
        }


        // After the loop, a final update is posted so the last values are drawn.
        Message m = new Message();
        m.what = 0x10000;
        handler.sendMessage(m);
        experienceNeeded = PetRobot.getExperienceNeed(level);
    }

    public final void createHandler() {
        // The no-argument Handler binds to the looper of the thread calling show, and messages are
        // handled on that thread.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0x10001:
                        // Step updates are skipped while the handling thread is interrupted.
                        if (!Thread.currentThread().isInterrupted()) {
                            progressBar.setProgress(progress);
                            progressBar.setMax(experienceNeeded);
                            levelView.setText(level + "");
                            progressBar.setText(progress + "/" + experienceNeeded + "        "
                                                + ((progress * 100) / experienceNeeded) + "%");
                        }

                        break;
                    case 0x10000:
                        // The final update draws the same values without the interruption check,
                        // so the end state is always shown.
                        progressBar.setProgress(progress);
                        progressBar.setMax(experienceNeeded);
                        levelView.setText(level + "");
                        progressBar.setText(progress + "/" + experienceNeeded + "        "
                                            + ((progress * 100) / experienceNeeded) + "%");

                        break;
                }
            }
        };
    }
}
