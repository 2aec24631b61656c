package com.calteno.arbolgenealogico;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class MainActivity extends AppCompatActivity {

    Button btnfamilia,btnimportar;
    String directorio;
    String response;
    String SPIndice;
    String SPnivel;
    /**
     * Largest Nivel seen during an import, kept as an int for comparison. SPnivel holds the same
     * value as the text written to N, and SPIndice holds the text written to I.
     */
    Integer nivelmayor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnimportar = findViewById(R.id.btn_importar);
        btnfamilia = findViewById(R.id.btn_familia);

        // The request is made only when both permissions are missing. If either one is already
        // granted, no request is made.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
        }

        SharedPreferences preferences = getSharedPreferences("datosarbol", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String respuesta = preferences.getString("I","");
        if(respuesta.equals("")){
            editor.putString("I", "0");
            editor.putString("N", "0");
            editor.apply();
        }
        nivelmayor = 0;
    }

    public void famil(View view) {
        Intent intencion = new Intent(MainActivity.this, Familia.class);
        startActivity(intencion);
    }

    public void ajustes(View view) {
        Intent intencion = new Intent(MainActivity.this, Ajustes.class);
        startActivity(intencion);
    }

    public void ayuda(View view) {
        Intent intencion = new Intent(MainActivity.this,Ayuda.class);
        startActivity(intencion);
    }

    public void importar(View view) {
        Intent intencion = new Intent(MainActivity.this, Confirmar.class);
        intencion.putExtra("ACT", "importar");
        // Request code 2 is the one onActivityResult checks before importing.
        startActivityForResult(intencion, 2);
    }

    private void borrarycargarDB() {
        directorio = "ArbolGen";
        String csvpath = "/" + directorio + "/ArbolGenealogico.csv";
        // The path is resolved under the external storage root, followed by
        // ArbolGen/ArbolGenealogico.csv.
        File file = new File(Environment.getExternalStorageDirectory(), csvpath);
        if (file.exists()) {
            ConexionSQLiteHelper con = new ConexionSQLiteHelper(getApplicationContext(), "bd_arbol", null, 3);
            SQLiteDatabase db = con.getWritableDatabase();
            // The table is emptied inside a transaction that commits only once every line has been
            // read, so a line that fails leaves the old rows in place.
            db.beginTransaction();
            db.execSQL("DELETE FROM ArbolGen");
            try (FileInputStream fs = new FileInputStream(file)) {
                InputStreamReader sr = new InputStreamReader(fs);
                BufferedReader lector = new BufferedReader(sr);
                String linea;
                String indice,nivel,volver,foto,color,nombre,next,paren,ord,coment;
                // Each import starts over, so "I" and "N" end at what this file holds, or "0".
                nivelmayor = 0;
                SPIndice = "0";
                SPnivel = "0";
                while ((linea = lector.readLine()) != null){
                    // Each line needs ten semicolon-separated fields. The limit -1 keeps trailing
                    // empty fields, so "1;0;0;a.jpg;A;Ana;0;A;1;" has an empty Comentario.
                    String[] RowData = linea.split(";", -1);
                    indice = RowData[0];
                    nivel = RowData[1];
                    volver = RowData[2];
                    foto = RowData[3];
                    color = RowData[4];
                    nombre = RowData[5];
                    next = RowData[6];
                    paren= RowData[7];
                    ord = RowData[8];
                    coment = RowData[9];
                    // A line whose Nivel field reads "Nivel" is taken as the header and skipped.
                    // It still needs ten fields to get past the split.
                    if(!nivel.equals("Nivel")){
                    // Numeric fields go through Integer.parseInt. A non-numeric value throws
                    // NumberFormatException, which is caught below and rolls back the whole
                    // import.
                    db.execSQL("INSERT INTO ArbolGen (Indice, Nivel, Volver, Foto, Color, Nombre, NextNivel, Parentesco, Orden, Comentario)  VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                            new Object[]{
                            Integer.parseInt(indice),
                            Integer.parseInt(nivel),
                            Integer.parseInt(volver),
                            foto,
                            color,
                            nombre,
                            Integer.parseInt(next),
                            paren,
                            Integer.parseInt(ord),
                            coment});

                        // Example: lines with Nivel 1, 3, 2 leave nivelmayor at 3 and SPnivel at
                        // "3". The text stored is the field exactly as written in the file.
                        if (Integer.parseInt(nivel) > nivelmayor){
                            nivelmayor = Integer.parseInt(nivel);
                            SPnivel = nivel;
                        }
                        // "I" takes the largest Indice, wherever its line stands, so that new
                        // members continue numbering after every row read.
                        if (Integer.parseInt(indice) > Integer.parseInt(SPIndice)){
                            SPIndice = indice;
                        }
                    }
                }
                // Marks the transaction for commit, which takes effect in endTransaction in the
                // finally block. The success toast and the preference writes come before that
                // commit.
                db.setTransactionSuccessful();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_str_imporok), Toast.LENGTH_LONG).show();
                SharedPreferences preferences = getSharedPreferences("datosarbol", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("I", SPIndice);
                editor.putString("N", SPnivel);
                editor.apply();
            }catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
                this.finish();
                // Nothing was committed: the old rows and the CSV file stay.
                return;
            } finally {
                // Commits the new rows after a whole read, else rolls back to the old ones.
                db.endTransaction();
                db.close();
            }
            // Reached only after a whole read, when the file is removed.
            file.delete();
        }
        else{
            // When the file is missing, nothing is touched: the table and the preferences keep
            // their values.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_str_impornocsv), Toast.LENGTH_LONG).show();
        }
    }

    //al regresar de la confirmación, correrá esto.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs the import only for the Confirmar request started by importar, and only when it
        // returned RESULT_OK. Any other result leaves the data untouched.
        if (requestCode == 2 && resultCode == RESULT_OK){
            borrarycargarDB();
        }
    }
}
