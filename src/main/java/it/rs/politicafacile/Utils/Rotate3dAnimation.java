package it.rs.politicafacile.Utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

// Animazione che ruota la view attorno all'asse Y
// (effetto "giro pagina" di news e costituzione)

/**
 * Turns the view about the vertical axis through (centerX, centerY), from fromDegrees to
 * toDegrees. depthZ pushes the view away from the viewer as the turn goes on; with reverse it
 * starts pushed away and comes back.
 */
public class Rotate3dAnimation extends Animation {
	
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	private final Camera camera = new Camera();
	
	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float gradi = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		
		camera.save();
		if (reverse) camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
		else camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
		camera.rotateY(gradi);
		camera.getMatrix(matrix);
		camera.restore();
		
		// Ruoto attorno al centro e non attorno all'angolo in alto a sinistra
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
