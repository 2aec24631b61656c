/*
 * Shows a confirmation screen for the action named by the "ACT" extra and reports the user's
 * answer to the activity that started it. onCreate picks the warning text for one of four known
 * action codes. confirmado returns RESULT_OK for those codes, while cancelado finishes without
 * setting a result, so the caller receives the default cancelled result.
 */
package com.calteno.arbolgenealogico;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Confirmar extends AppCompatActivity {
    public String dato;
    TextView txtaviso;
    Button btnconfirmar;
    Button btncancelar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmar);

        txtaviso = findViewById(R.id.txt_aviso);
        btnconfirmar = findViewById(R.id.btn_confirmar);
        btncancelar = findViewById(R.id.btn_cancelar);

        Intent intent = getIntent();
        // The extra is expected to be one of the four codes tested below; any other code keeps
        // whatever text the layout gave txt_aviso.
        dato = intent.getStringExtra("ACT");

        if (dato.equals("borrabbdd")){
            txtaviso.setText(getResources().getString(R.string.txt_str_borrarbbdd));
        }

        if (dato.equals("importar")){
            txtaviso.setText(getResources().getString(R.string.txt_str_importar));
        }

        if (dato.equals("borrarmiembro")){
            txtaviso.setText(getResources().getString(R.string.txt_str_borrarmiembro));
        }

        if (dato.equals("borrarnivel")){
            txtaviso.setText(getResources().getString(R.string.txt_str_borrarnivel));
        }

        // Lets a warning longer than the view scroll inside it instead of being cut off.
        txtaviso.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Each recognised code returns the same empty RESULT_OK intent, so the caller must track which
     * action it asked for. With an unknown code the button does nothing and the screen stays open.
     */
    public void confirmado(View view) {
        if (dato.equals("borrabbdd")){
            setResult(RESULT_OK, new Intent());
            finish();
        }

        if (dato.equals("importar")){
            setResult(RESULT_OK, new Intent());
            finish();
        }

        if (dato.equals("borrarmiembro")){
            setResult(RESULT_OK, new Intent());
            finish();
        }

        if (dato.equals("borrarnivel")){
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Finishing without setResult leaves the result as cancelled, which the caller reads as a
     * refusal.
     */
    public void cancelado(View view) {
        finish();
    }
}
