/*
 * Builds a fixed table of VIP perks: five rows, each an atlas icon followed by a localized label
 * tinted green that may shrink to half its size to fit. The first row also holds an info button,
 * kept in a public field so the owning card can attach its own click handler. The later labels
 * span two columns to fill the space that button takes in the first row.
 */
package shop.banner;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import app.context.MainGame;

import game.ui.AutoScaleLabel;
import game.ui.PooledActor;
import game.ui.PooledImage;

public class BenefitsList extends PooledActor {

	/**
	 * Public so a parent can add listeners to it; the list itself attaches none.
	 */
	public Button infoButton;

	public BenefitsList () {
		pad(10);
		left();

		{
			add(new PooledImage(((MainGame) context).atlas, "common/Daily1")).size(36, 38);
			// The cast relies on addCustomButton placing an AutoScaleLabel in the cell; expandX
			// lets the label push the info button to the right edge.
			AutoScaleLabel scaleLabel = (AutoScaleLabel) addCustomButton("vip/daily", "label/medium-stroke").fillX().expandX().spaceLeft(10).left().getActor();
			scaleLabel.setMinScale(0.5f);
			scaleLabel.setColor(Color.GREEN);

			infoButton = new Button(((MainGame) context).atlas, "shop/info");
			add(infoButton).spaceLeft(10).size(36);
		}

		row().spaceTop(10);
		{
			AutoScaleLabel scaleLabel;

			add(new PooledImage(((MainGame) context).atlas, "promotion/noads")).size(36, 37);
			// colspan(2) makes this label as wide as the first row's label and info button
			// together.
			scaleLabel = (AutoScaleLabel) addCustomButton("vip/noads", "label/medium-stroke").fillX().expandX().spaceLeft(10).left().colspan(2).getActor();
			scaleLabel.setMinScale(0.5f);
			scaleLabel.setColor(Color.GREEN);
		}

		row().spaceTop(10);
		{
			AutoScaleLabel scaleLabel;

			add(new PooledImage(((MainGame) context).atlas, "common/radar"));
			scaleLabel = (AutoScaleLabel) addCustomButton("vip/radar", "label/medium-stroke").fillX().expandX().spaceLeft(10).left().colspan(2).getActor();
			scaleLabel.setMinScale(0.5f);
			scaleLabel.setColor(Color.GREEN);
		}

		row().spaceTop(10);
		{
			AutoScaleLabel scaleLabel;

			add(new PooledImage(((MainGame) context).atlas, "common/gem")).size(36, 40);
			scaleLabel = (AutoScaleLabel) addCustomButton("vip/complete", "label/medium-stroke").fillX().expandX().spaceLeft(10).left().colspan(2).getActor();
			scaleLabel.setMinScale(0.5f);
			scaleLabel.setColor(Color.GREEN);
		}

		row().spaceTop(10);
		{
			AutoScaleLabel scaleLabel;

			add(new PooledImage(((MainGame) context).atlas, "common/clock")).size(36);
			scaleLabel = (AutoScaleLabel) addCustomButton("vip/cooking", "label/medium-stroke").fillX().expandX().spaceLeft(10).left().colspan(2).getActor();
			scaleLabel.setMinScale(0.5f);
			scaleLabel.setColor(Color.GREEN);
		}

	}
}
