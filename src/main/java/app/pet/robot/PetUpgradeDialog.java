/*
 * Lets the player spread a pet robot's unassigned points across agility, strength and intelligence
 * before committing them. The constructor loads the pet through PetRobotManager and copies its
 * stats and point budget into fields via resetAssignments. It then binds, for each stat, a value
 * text, an added text, plus and minus buttons and an info button from the layout. Every click
 * handler changes the working fields through the static accessors, rewrites the affected texts and
 * recomputes which buttons are enabled. Within this class the pet changes only when confirm passes
 * the three added counts to PetRobotManager.addStats, and confirm is enabled only while no points
 * remain; reset reloads everything from the pet.
 */
package app.pet.robot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrilix.bubble.ocean.R;
import com.lanrilix.bubble.ocean.robot.pet.PetRobot;

import app.ads.ScreenScale;
import app.background.cache.Fonts;
import app.background.cache.SvgCache;
import app.bitmap.AssetBitmapLoader;

/**
 * Dialog whose fields hold a working copy of the pet's stats; nothing here is saved until confirm
 * is pressed.
 */
public class PetUpgradeDialog extends Dialog{
	/**
	 * Icon side in pixels before scaling; the constructor multiplies it by ScreenScale.scale once
	 * and stores the result as an int, truncating a fractional product.
	 */
	public int iconSize = 30;
	
	public PetRobot pet;
	public String petId;
	/**
	 * Points still to spend. Each plus click moves one point from here to an added count and each
	 * minus click moves it back, so leftPoints plus the three added counts stays equal to the
	 * pet's unassigned points.
	 */
	public int leftPoints = 0;
	/**
	 * Points given to each stat in this dialog; confirm sends these deltas to addStats, not the
	 * totals.
	 */
	public int agilityAdded = 0;
	public int strengthAdded = 0;
	public int intelligenceAdded = 0;
	
	/**
	 * Displayed totals, each equal to the pet's stored stat plus its added count; for example,
	 * stored strength 20 with strengthAdded 3 shows 23. The plus buttons compare these against the
	 * level cap.
	 */
	public int agility;
	public int strength;
	public int intelligence;
	
	/**
	 * Confirm button, enabled only while leftPoints is 0.
	 */
	public Button determineButton;
	public TextView leftPointText;
	
	public TextView agilityValueText;
	public TextView agilityAddedText;
	public TextView strengthValueText;
	public TextView strengthAddedText;
	public TextView intelligenceValueText;
	public TextView intelligenceAddedText;
	
	/**
	 * Each minus button is enabled only while its added count is above 0, so a stat cannot be
	 * lowered past the pet's stored value.
	 */
	public ImageButton agilityDecreaseButton;
	public ImageButton strengthDecreaseButton;
	public ImageButton intelligenceDecreaseButton;
	
	/**
	 * Each plus button is enabled while its stat is under the level cap; after a plus click it
	 * also needs points left.
	 */
	public ImageButton agilityAddButton;
	public ImageButton strengthAddButton;
	public ImageButton intelligenceAddButton;

	/**
	 * Builds the dialog for the pet with this id and wires every button. The handlers capture
	 * context, infoFont and abilityMaxPoint from this scope.
	 */
	public PetUpgradeDialog(final Context context, final String petId) {
		super(context);
		// Scaled before any icon bitmap below is requested, so all icons share the scaled size.
		iconSize *= ScreenScale.scale;
		// The pet must be fetched first, because resetAssignments reads its stats and unassigned
		// points.
		pet = PetRobotManager.getInstance(context).getRobot(petId);
		this.petId = petId;
		// Fills the working fields before the texts below are set from them.
		resetAssignments();
        
        // The layout must be set before the findViewById calls, or they find no views.
        setContentView(R.layout.petrobot_upgrade_layout);
        setTitle(R.string.level_up_assign_points);
        
        leftPointText = (TextView) findViewById(R.id.leftpoint);
        
        // The labels and numbers use this bold face.
        final Typeface boldFont = loadTypeface();
        ((TextView) findViewById(R.id.leftpoint_label)).setTypeface(boldFont);
        
		// The face for the info alerts, taken from the same Fonts.defaultFontC source; the info
		// click handlers capture it.
		final Typeface infoFont = Fonts.defaultFontC.getTypeface(context.getAssets());
        
        leftPointText.setTypeface(boldFont);
        leftPointText.setText("" + leftPoints);
        
        ((TextView) findViewById(R.id.determine)).setTypeface(boldFont);
    	((TextView) findViewById(R.id.reset)).setTypeface(boldFont);
        
        AssetBitmapLoader.setContext(getContext());
		// One plus and one minus bitmap are made and shared by all three stats.
		Bitmap plus = SvgCache.INCREASE.getBitmap(iconSize, 0);
		Bitmap minus = SvgCache.DECREASE.getBitmap(iconSize, 0);
		Bitmap intel = SvgCache.INTELLIGENCE.getBitmap(iconSize, 0);
		Bitmap agil = SvgCache.AGILITY.getBitmap(iconSize, 0);
		Bitmap stren = SvgCache.STRENGTH.getBitmap(iconSize, 0);
		// highest value any single ability may reach at the pet's level
		int abilityMaxPoint = (int) (25 + pet.getLevel() * 1.5);
        
        // Each stat's icon doubles as a help button. A click opens an alert whose body is a
        // TextView with the stat's description, and its OK button has no listener, so it only
        // closes the alert.
        ImageButton intelligenceQuestion = (ImageButton) findViewById(R.id.intelligence_question);
        intelligenceQuestion.setImageBitmap(intel);
        intelligenceQuestion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                TextView valueMessage = new TextView(context);
                valueMessage.setText(R.string.intelligence_desc);
                // The size is in raw pixels, so the text scale is applied by hand; with textScale
                // 1.5 the text is 27 px.
                valueMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18*ScreenScale.textScale);
                valueMessage.setTypeface(infoFont);
                // alert prompt
                new AlertDialog.Builder(context)
                    .setTitle(R.string.intelligence)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setView(valueMessage)
                    .setPositiveButton(R.string.ok, null)
                    .show();
			}
		});
        // The value text shows the working total, and the added text shows the delta with a
        // leading plus, which is "+0" when the dialog opens.
        intelligenceValueText = (TextView) findViewById(R.id.intelligencevalue);
        intelligenceValueText.setTypeface(boldFont);
        intelligenceValueText.setText("" + intelligence);
        intelligenceAddedText = (TextView) findViewById(R.id.intelligenceadded);
        intelligenceAddedText.setTypeface(boldFont);
        intelligenceAddedText.setText("+" + intelligenceAdded);
        intelligenceDecreaseButton = (ImageButton) findViewById(R.id.intelligencedecrease);
        intelligenceDecreaseButton.setImageBitmap(minus);
        // Undo step: the point goes back to the budget, then the count and the total each drop by
        // one, and only then are the texts rewritten from the fields.
        intelligenceDecreaseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				restoreLeftPoint(PetUpgradeDialog.this);
				decrementIntelligenceAdded(PetUpgradeDialog.this);
				decrementIntelligence(PetUpgradeDialog.this);
				getLeftPointText(PetUpgradeDialog.this).setText("" + getLeftPoints(PetUpgradeDialog.this));
				getIntelligenceValueText(PetUpgradeDialog.this).setText("" + getIntelligence(PetUpgradeDialog.this));
				getIntelligenceAddedText(PetUpgradeDialog.this).setText("+" + getIntelligenceAdded(PetUpgradeDialog.this));
				// Once every point given to intelligence has been taken back, its minus is
				// switched off.
				if (getIntelligenceAdded(PetUpgradeDialog.this) == 0) {
					getIntelligenceDecreaseButton(PetUpgradeDialog.this).setEnabled(false);
				}
				// A returned point leaves at least one to spend, so the plus buttons are switched
				// back on, except on a stat at the cap.
				getAgilityAddButton(PetUpgradeDialog.this).setEnabled(getAgility(PetUpgradeDialog.this) < abilityMaxPoint);
				getStrengthAddButton(PetUpgradeDialog.this).setEnabled(getStrength(PetUpgradeDialog.this) < abilityMaxPoint);
				getIntelligenceAddButton(PetUpgradeDialog.this).setEnabled(getIntelligence(PetUpgradeDialog.this) < abilityMaxPoint);
				// Confirm follows the budget: it is on only when no points remain.
				if (getLeftPoints(PetUpgradeDialog.this) == 0) {
					getDetermineButton(PetUpgradeDialog.this).setEnabled(true);
				} else {
					getDetermineButton(PetUpgradeDialog.this).setEnabled(false);
				}
			}
		});
        intelligenceAddButton = (ImageButton) findViewById(R.id.intelligenceadd);
        intelligenceAddButton.setImageBitmap(plus);
        // Disables plus at the start when the stored stat already meets the cap; at level 3 the
        // cap is (int) (25 + 4.5) = 29, so a stored 29 starts disabled.
        if (intelligence >= abilityMaxPoint) {
        	intelligenceAddButton.setEnabled(false);
        }
        // Spends one point on intelligence, refreshes the texts and allows undoing it.
        intelligenceAddButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getIntelligenceAddButton(PetUpgradeDialog.this).setEnabled(true);
				spendLeftPoint(PetUpgradeDialog.this);
				incrementIntelligenceAdded(PetUpgradeDialog.this);
				incrementIntelligence(PetUpgradeDialog.this);
				getLeftPointText(PetUpgradeDialog.this).setText("" + getLeftPoints(PetUpgradeDialog.this));
				getIntelligenceValueText(PetUpgradeDialog.this).setText("" + getIntelligence(PetUpgradeDialog.this));
				getIntelligenceAddedText(PetUpgradeDialog.this).setText("+" + getIntelligenceAdded(PetUpgradeDialog.this));
				getIntelligenceDecreaseButton(PetUpgradeDialog.this).setEnabled(true);
				// With the budget spent, every plus button is turned off so no stat can take
				// another point.
				if (getLeftPoints(PetUpgradeDialog.this) == 0) {
					getAgilityAddButton(PetUpgradeDialog.this).setEnabled(false);
					getStrengthAddButton(PetUpgradeDialog.this).setEnabled(false);
					getIntelligenceAddButton(PetUpgradeDialog.this).setEnabled(false);
				}
				if (getLeftPoints(PetUpgradeDialog.this) == 0) {
					getDetermineButton(PetUpgradeDialog.this).setEnabled(true);
				} else {
					getDetermineButton(PetUpgradeDialog.this).setEnabled(false);
				}
				// The cap check runs after the budget step, so a stat that has just hit the cap
				// stays off even when points remain; for example, with cap 29, intelligence going
				// from 28 to 29 disables only this plus.
				if (getIntelligence(PetUpgradeDialog.this) >= abilityMaxPoint) {
					getIntelligenceAddButton(PetUpgradeDialog.this).setEnabled(false);
				}
			}
		});
        
        // Strength help button, built the same way as the intelligence one.
        ImageButton strength_question = (ImageButton) findViewById(R.id.strength_question);
        strength_question.setImageBitmap(stren);
        strength_question.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                TextView valueMessage = new TextView(context);
                valueMessage.setText(R.string.strength_desc);
                valueMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18*ScreenScale.textScale);
                valueMessage.setTypeface(infoFont);
                // alert prompt
                new AlertDialog.Builder(context)
                    .setTitle(R.string.strength)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setView(valueMessage)
                    .setPositiveButton(R.string.ok, null)
                    .show();
			}
		});
        // Strength texts start from the fields that resetAssignments filled.
        strengthValueText = (TextView) findViewById(R.id.strengthvalue);
        strengthValueText.setTypeface(boldFont);
        strengthValueText.setText("" + strength);
        strengthAddedText = (TextView) findViewById(R.id.strengthadded);
        strengthAddedText.setTypeface(boldFont);
        strengthAddedText.setText("+" + strengthAdded);
        strengthDecreaseButton = (ImageButton) findViewById(R.id.strengthdecrease);
        strengthDecreaseButton.setImageBitmap(minus);
        // Strength minus handler, following the same order as the intelligence one: refund, lower
        // count and total, refresh, then recompute the buttons.
        strengthDecreaseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				restoreLeftPoint(PetUpgradeDialog.this);
				decrementStrengthAdded(PetUpgradeDialog.this);
				decrementStrength(PetUpgradeDialog.this);
				getLeftPointText(PetUpgradeDialog.this).setText("" + getLeftPoints(PetUpgradeDialog.this));
				getStrengthValueText(PetUpgradeDialog.this).setText("" + getStrength(PetUpgradeDialog.this));
				getStrengthAddedText(PetUpgradeDialog.this).setText("+" + getStrengthAdded(PetUpgradeDialog.this));
				if (getStrengthAdded(PetUpgradeDialog.this) == 0) {
					getStrengthDecreaseButton(PetUpgradeDialog.this).setEnabled(false);
				}
				getAgilityAddButton(PetUpgradeDialog.this).setEnabled(getAgility(PetUpgradeDialog.this) < abilityMaxPoint);
				getStrengthAddButton(PetUpgradeDialog.this).setEnabled(getStrength(PetUpgradeDialog.this) < abilityMaxPoint);
				getIntelligenceAddButton(PetUpgradeDialog.this).setEnabled(getIntelligence(PetUpgradeDialog.this) < abilityMaxPoint);
				if (getLeftPoints(PetUpgradeDialog.this) == 0) {
					getDetermineButton(PetUpgradeDialog.this).setEnabled(true);
				} else {
					getDetermineButton(PetUpgradeDialog.this).setEnabled(false);
				}
			}
		});
        // Strength plus starts disabled if the stored strength already meets the cap.
        strengthAddButton = (ImageButton) findViewById(R.id.strengthadd);
        strengthAddButton.setImageBitmap(plus);
        if (strength >= abilityMaxPoint) {
        	strengthAddButton.setEnabled(false);
        }
        // Worked case: with leftPoints 1, strength 28 and cap 29, one click gives leftPoints 0,
        // strength 29 and strengthAdded 1. All plus buttons then go off and confirm comes on.
        strengthAddButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				spendLeftPoint(PetUpgradeDialog.this);
				incrementStrengthAdded(PetUpgradeDialog.this);
				incrementStrength(PetUpgradeDialog.this);
				getLeftPointText(PetUpgradeDialog.this).setText("" + getLeftPoints(PetUpgradeDialog.this));
				getStrengthValueText(PetUpgradeDialog.this).setText("" + getStrength(PetUpgradeDialog.this));
				getStrengthAddedText(PetUpgradeDialog.this).setText("+" + getStrengthAdded(PetUpgradeDialog.this));
				getStrengthDecreaseButton(PetUpgradeDialog.this).setEnabled(true);
				if (getLeftPoints(PetUpgradeDialog.this) == 0) {
					getAgilityAddButton(PetUpgradeDialog.this).setEnabled(false);
					getStrengthAddButton(PetUpgradeDialog.this).setEnabled(false);
					getIntelligenceAddButton(PetUpgradeDialog.this).setEnabled(false);
				}
				if (getLeftPoints(PetUpgradeDialog.this) == 0) {
					getDetermineButton(PetUpgradeDialog.this).setEnabled(true);
				} else {
					getDetermineButton(PetUpgradeDialog.this).setEnabled(false);
				}
				// Keeps strength at or below the cap when points remain.
				if (getStrength(PetUpgradeDialog.this) >= abilityMaxPoint) {
					getStrengthAddButton(PetUpgradeDialog.this).setEnabled(false);
				}
			}
		});
        
        // Agility help button, built the same way as the other two.
        ImageButton agility_question = (ImageButton) findViewById(R.id.agility_question);
        agility_question.setImageBitmap(agil);
        agility_question.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                TextView valueMessage = new TextView(context);
                valueMessage.setText(R.string.agility_desc);
                valueMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * ScreenScale.textScale);
                valueMessage.setTypeface(infoFont);
                // alert prompt
                new AlertDialog.Builder(context)
                    .setTitle(R.string.agility)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setView(valueMessage)
                    .setPositiveButton(R.string.ok, null)
                    .show();
			}
		});
        // Agility texts start from the fields that resetAssignments filled.
        agilityValueText = (TextView) findViewById(R.id.agilityvalue);
        agilityValueText.setTypeface(boldFont);
        agilityValueText.setText("" + agility);
        agilityAddedText = (TextView) findViewById(R.id.agilityadded);
        agilityAddedText.setTypeface(boldFont);
        agilityAddedText.setText("+" + agilityAdded);
        agilityDecreaseButton = (ImageButton) findViewById(R.id.agilitydecrease);
        agilityDecreaseButton.setImageBitmap(minus);
        // Agility minus handler, with the same refund, refresh and recompute steps as the other
        // stats.
        agilityDecreaseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				restoreLeftPoint(PetUpgradeDialog.this);
				decrementAgilityAdded(PetUpgradeDialog.this);
				decrementAgility(PetUpgradeDialog.this);
				getLeftPointText(PetUpgradeDialog.this).setText("" + getLeftPoints(PetUpgradeDialog.this));
				getAgilityValueText(PetUpgradeDialog.this).setText("" + getAgility(PetUpgradeDialog.this));
				getAgilityAddedText(PetUpgradeDialog.this).setText("+" + getAgilityAdded(PetUpgradeDialog.this));
				if (getAgilityAdded(PetUpgradeDialog.this) == 0) {
					getAgilityDecreaseButton(PetUpgradeDialog.this).setEnabled(false);
				}
				getAgilityAddButton(PetUpgradeDialog.this).setEnabled(getAgility(PetUpgradeDialog.this) < abilityMaxPoint);
				getStrengthAddButton(PetUpgradeDialog.this).setEnabled(getStrength(PetUpgradeDialog.this) < abilityMaxPoint);
				getIntelligenceAddButton(PetUpgradeDialog.this).setEnabled(getIntelligence(PetUpgradeDialog.this) < abilityMaxPoint);
				if (getLeftPoints(PetUpgradeDialog.this) == 0) {
					getDetermineButton(PetUpgradeDialog.this).setEnabled(true);
				} else {
					getDetermineButton(PetUpgradeDialog.this).setEnabled(false);
				}
			}
		});
        // Agility plus starts disabled if the stored agility already meets the cap.
        agilityAddButton = (ImageButton) findViewById(R.id.agilityadd);
        agilityAddButton.setImageBitmap(plus);
        if (agility >= abilityMaxPoint) {
        	agilityAddButton.setEnabled(false);
        }
        // Agility plus handler; the budget check runs before the cap check, as for the other
        // stats.
        agilityAddButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				spendLeftPoint(PetUpgradeDialog.this);
				incrementAgilityAdded(PetUpgradeDialog.this);
				incrementAgility(PetUpgradeDialog.this);
				getLeftPointText(PetUpgradeDialog.this).setText("" + getLeftPoints(PetUpgradeDialog.this));
				getAgilityValueText(PetUpgradeDialog.this).setText("" + getAgility(PetUpgradeDialog.this));
				getAgilityAddedText(PetUpgradeDialog.this).setText("+" + getAgilityAdded(PetUpgradeDialog.this));
				getAgilityDecreaseButton(PetUpgradeDialog.this).setEnabled(true);
				if (getLeftPoints(PetUpgradeDialog.this) == 0) {
					getAgilityAddButton(PetUpgradeDialog.this).setEnabled(false);
					getStrengthAddButton(PetUpgradeDialog.this).setEnabled(false);
					getIntelligenceAddButton(PetUpgradeDialog.this).setEnabled(false);
				}
				if (getLeftPoints(PetUpgradeDialog.this) == 0) {
					getDetermineButton(PetUpgradeDialog.this).setEnabled(true);
				} else {
					getDetermineButton(PetUpgradeDialog.this).setEnabled(false);
				}
				// Keeps agility at or below the cap when points remain.
				if (getAgility(PetUpgradeDialog.this) >= abilityMaxPoint) {
					getAgilityAddButton(PetUpgradeDialog.this).setEnabled(false);
				}
			}
		});
        
        // Confirm sends the pet id and the three deltas in agility, strength, intelligence order,
        // then closes the dialog; the working totals themselves are not written anywhere.
        determineButton = (Button) findViewById(R.id.determine);
        determineButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PetRobotManager.getInstance(context).addStats(getPetId(PetUpgradeDialog.this), getAgilityAdded(PetUpgradeDialog.this), getStrengthAdded(PetUpgradeDialog.this), getIntelligenceAdded(PetUpgradeDialog.this));
				dismiss();
			}
		});
        // Reset drops every unconfirmed click without closing the dialog.
        Button reset = (Button) findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Returns every added count to 0 and restores the full budget, so the minus
				// buttons and confirming go off and the plus buttons come on below the cap.
				PetUpgradeDialog.this.resetAssignments();
				// Every text is rewritten from the fields that resetAssignments has just reloaded
				// from the pet.
				getLeftPointText(PetUpgradeDialog.this).setText("" + getLeftPoints(PetUpgradeDialog.this));
				getAgilityValueText(PetUpgradeDialog.this).setText("" + getAgility(PetUpgradeDialog.this));
				getStrengthValueText(PetUpgradeDialog.this).setText("" + getStrength(PetUpgradeDialog.this));
				getIntelligenceValueText(PetUpgradeDialog.this).setText("" + getIntelligence(PetUpgradeDialog.this));
				getAgilityAddedText(PetUpgradeDialog.this).setText("+" + getAgilityAdded(PetUpgradeDialog.this));
				getStrengthAddedText(PetUpgradeDialog.this).setText("+" + getStrengthAdded(PetUpgradeDialog.this));
				getIntelligenceAddedText(PetUpgradeDialog.this).setText("+" + getIntelligenceAdded(PetUpgradeDialog.this));
				getAgilityDecreaseButton(PetUpgradeDialog.this).setEnabled(false);
				getStrengthDecreaseButton(PetUpgradeDialog.this).setEnabled(false);
				getIntelligenceDecreaseButton(PetUpgradeDialog.this).setEnabled(false);
				getAgilityAddButton(PetUpgradeDialog.this).setEnabled(getAgility(PetUpgradeDialog.this) < abilityMaxPoint);
				getStrengthAddButton(PetUpgradeDialog.this).setEnabled(getStrength(PetUpgradeDialog.this) < abilityMaxPoint);
				getIntelligenceAddButton(PetUpgradeDialog.this).setEnabled(getIntelligence(PetUpgradeDialog.this) < abilityMaxPoint);
				getDetermineButton(PetUpgradeDialog.this).setEnabled(false);
			}
		});
        // Initial state: nothing has been added yet, so no minus button can act and confirm stays
        // off. This runs last because the button fields are assigned above.
        agilityDecreaseButton.setEnabled(false);
        strengthDecreaseButton.setEnabled(false);
        intelligenceDecreaseButton.setEnabled(false);
        determineButton.setEnabled(false);
	}

	/**
	 * These static accessors are what the click handlers use. The increment and decrement forms
	 * use post-increment, so they return the value before the change; every caller here ignores
	 * it.
	 */
	public static int incrementIntelligence(PetUpgradeDialog dialog) {
		return dialog.intelligence++;
	}

	public static int decrementIntelligence(PetUpgradeDialog dialog) {
		return dialog.intelligence--;
	}

	/**
	 * Read by the confirm handler when calling addStats.
	 */
	public static String getPetId(PetUpgradeDialog dialog) {
		return dialog.petId;
	}

	/**
	 * The handlers rewrite this text after each change to leftPoints.
	 */
	public static TextView getLeftPointText(PetUpgradeDialog dialog) {
		return dialog.leftPointText;
	}

	public static TextView getIntelligenceValueText(PetUpgradeDialog dialog) {
		return dialog.intelligenceValueText;
	}

	public static TextView getIntelligenceAddedText(PetUpgradeDialog dialog) {
		return dialog.intelligenceAddedText;
	}

	public static ImageButton getIntelligenceDecreaseButton(PetUpgradeDialog dialog) {
		return dialog.intelligenceDecreaseButton;
	}

	/**
	 * The minus, plus and reset handlers all toggle the plus buttons through these getters.
	 */
	public static ImageButton getAgilityAddButton(PetUpgradeDialog dialog) {
		return dialog.agilityAddButton;
	}

	public static ImageButton getStrengthAddButton(PetUpgradeDialog dialog) {
		return dialog.strengthAddButton;
	}

	public static ImageButton getIntelligenceAddButton(PetUpgradeDialog dialog) {
		return dialog.intelligenceAddButton;
	}

	/**
	 * Every handler compares this with 0 to decide the state of confirm, and the plus handlers
	 * also use it to decide the plus buttons.
	 */
	public static int getLeftPoints(PetUpgradeDialog dialog) {
		return dialog.leftPoints;
	}

	/**
	 * Gives one point back to the budget; only the minus handlers call it.
	 */
	public static int restoreLeftPoint(PetUpgradeDialog dialog) {
		return dialog.leftPoints++;
	}

	/**
	 * Takes one point from the budget; only the plus handlers call it, and they switch every plus
	 * off once this reaches 0.
	 */
	public static int spendLeftPoint(PetUpgradeDialog dialog) {
		return dialog.leftPoints--;
	}

	public static int getIntelligenceAdded(PetUpgradeDialog dialog) {
		return dialog.intelligenceAdded;
	}

	/**
	 * The handlers use this to switch confirm on or off.
	 */
	public static Button getDetermineButton(PetUpgradeDialog dialog) {
		return dialog.determineButton;
	}

	/**
	 * Paired with spendLeftPoint so that the budget and the counts stay in balance.
	 */
	public static int incrementIntelligenceAdded(PetUpgradeDialog dialog) {
		return dialog.intelligenceAdded++;
	}

	/**
	 * Paired with restoreLeftPoint; the minus button is off at 0, so the count is not taken below
	 * 0.
	 */
	public static int decrementIntelligenceAdded(PetUpgradeDialog dialog) {
		return dialog.intelligenceAdded--;
	}

	public static int getStrengthAdded(PetUpgradeDialog dialog) {
		return dialog.strengthAdded;
	}

	/**
	 * Strength count and total move together, keeping the total equal to the stored value plus the
	 * count.
	 */
	public static int incrementStrengthAdded(PetUpgradeDialog dialog) {
		return dialog.strengthAdded++;
	}

	public static int decrementStrengthAdded(PetUpgradeDialog dialog) {
		return dialog.strengthAdded--;
	}

	public static int getStrength(PetUpgradeDialog dialog) {
		return dialog.strength;
	}

	/**
	 * Runs right after incrementStrengthAdded in the plus handler.
	 */
	public static int incrementStrength(PetUpgradeDialog dialog) {
		return dialog.strength++;
	}

	public static int decrementStrength(PetUpgradeDialog dialog) {
		return dialog.strength--;
	}

	public static TextView getStrengthValueText(PetUpgradeDialog dialog) {
		return dialog.strengthValueText;
	}

	public static TextView getStrengthAddedText(PetUpgradeDialog dialog) {
		return dialog.strengthAddedText;
	}

	public static ImageButton getStrengthDecreaseButton(PetUpgradeDialog dialog) {
		return dialog.strengthDecreaseButton;
	}

	public static int getAgilityAdded(PetUpgradeDialog dialog) {
		return dialog.agilityAdded;
	}

	/**
	 * Agility counterparts of the strength and intelligence mutators.
	 */
	public static int incrementAgilityAdded(PetUpgradeDialog dialog) {
		return dialog.agilityAdded++;
	}

	public static int decrementAgilityAdded(PetUpgradeDialog dialog) {
		return dialog.agilityAdded--;
	}

	public static int getAgility(PetUpgradeDialog dialog) {
		return dialog.agility;
	}

	/**
	 * Runs right after incrementAgilityAdded in the plus handler.
	 */
	public static int incrementAgility(PetUpgradeDialog dialog) {
		return dialog.agility++;
	}

	public static int decrementAgility(PetUpgradeDialog dialog) {
		return dialog.agility--;
	}

	public static TextView getAgilityValueText(PetUpgradeDialog dialog) {
		return dialog.agilityValueText;
	}

	public static TextView getAgilityAddedText(PetUpgradeDialog dialog) {
		return dialog.agilityAddedText;
	}

	public static int getIntelligence(PetUpgradeDialog dialog) {
		return dialog.intelligence;
	}

	public static ImageButton getAgilityDecreaseButton(PetUpgradeDialog dialog) {
		return dialog.agilityDecreaseButton;
	}

	/**
	 * Bold face for the dialog's labels, drawn from the same font source as infoFont but reading
	 * assets through getContext().
	 */
	public final Typeface loadTypeface(){
		return Fonts.defaultFontC.getTypeface(getContext().getAssets());
	}
	// reset the points assigned for this pet
	public void resetAssignments() {
		// Totals restart from the pet's stored stats, and the counts return to 0, so the displayed
		// values match the pet again.
		agility = pet.getAgility();
		strength = pet.getStrength();
		intelligence = pet.getIntelligence();
		
		agilityAdded = 0;
		strengthAdded = 0;
		intelligenceAdded = 0;
		
		// The full budget returns, which keeps leftPoints plus the zeroed counts equal to the
		// pet's unassigned points.
		leftPoints = pet.getUnassignedPoints();
	}
}
