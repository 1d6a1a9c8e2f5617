/*
 * Renders a scrolling wallpaper scene: a background image, a car sprite with a pulsing headlight
 * overlay, additive particle effects and, when Config.carTest is set, up to four Box2D lights that
 * sweep back and forth and change colour. show builds the batch, textures, physics world,
 * RayHandler and particle effect. Each asset group has a *_load method that releases its old
 * resources before building new ones from the current Config values. Each frame, render takes the
 * scroll position and draw reloads any group whose Config flag is raised, draws the layers,
 * advances the light cycle and steps the world. Touch events feed the ScrollController state and
 * arm the engine sound for the next frame.
 */
package com.raldeza.cars.wallpaper;

import box2dLight.ConeLight;
import box2dLight.DirectionalLight;
import box2dLight.Light;
import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;

import java.util.Random;

/**
 * Acts as its own input processor, registered in the constructor, so touch events arrive at
 * touchDown, touchUp and touchDragged below.
 */
public class Main extends Base implements InputProcessor {
    final static float BOX_TO_WORLD = 100;
    /**
     * The scale pair is 100 world units per Box2D unit, so WORLD_TO_BOX is 0.01.
     */
    final static float WORLD_TO_BOX = 1 / BOX_TO_WORLD;
    static TextureRegion flareRegion, light;
    static TextureRegion sunl1, sunl2;
    /**
     * Filled in resize: in landscape the two are swapped, so w holds the graphics height and h the
     * graphics width.
     */
    public static int h, w;
    static double gravityFilterK = 0.8;
    Vector3 point = new Vector3();
    World world;
    Box2DDebugRenderer renderer;
    /**
     * Each slot has a fixed corner of the small light camera: slot1 at (0, miniCamHeight), slot2
     * at (0, 0), slot3 at (miniCamHeight, miniCamHeight), slot4 at (miniCamHeight, 0). Which slots
     * are non-null depends on lightposlist, copied into lightpos, and draw touches only the slots
     * that lightpos says exist.
     */
    Light lightSlot1, lightSlot2, lightSlot3, lightSlot4;
    RayHandler rayHandler;
    private SpriteBatch batch;
    private OrthographicCamera cam;
    int backgroundIndex;
    Texture fore, bg, sheetTexture, texture;
    TextureAtlas backgroundAtlas;
    FrameBuffer fbo;
    ShaderProgram parallaxShader;
    Sprite garaz;
    Random randomSource = new Random();
    private Random lightRandom = new Random();
    NorthLight northLight = new NorthLight();
    ScrollController scroll = new ScrollController();
    SunLight sunLight = new SunLight();
    Sprite car, car_light;
    /**
     * Drives both the light sweep and the headlight pulse. draw increments it once per frame only
     * inside the carTest block and resets it to 0 once it passes 90, so a cycle runs about 92
     * frames: 0 to 45 sweeps one way, 46 to 91 sweeps back.
     */
    int lightCycleCounter = 0;
    /**
     * One fifth of the screen size. camera1 uses this reduced viewport, and light positions are
     * given in its units.
     */
    float miniCamWidth;
    float miniCamHeight;
    private OrthographicCamera camera1;
    private OrthographicCamera camera;
    ParticleEffect car_start_anim;
    ParticleEffect smoke;
    Music sound;
    /**
     * Registers the input processor at construction, so touches can arrive before show has run.
     */
    public Main(Game game, Resolver resolver) {
        super(game, resolver);
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void show() {
        // Must come first, because every *_load call below reads Config values.
        Config.load();
        batch = new SpriteBatch();
        // Uses sW and sH for scale and position, and must run before foreground_load, which
        // repositions car_light whenever carlightTest is set.
        carlight_load();
        background_load();
        renderer = new Box2DDebugRenderer();
        // The int division happens before widening, so a 1082-pixel width gives 216, not 216.4.
        miniCamWidth = Gdx.graphics.getWidth() / 5;
        miniCamHeight = Gdx.graphics.getHeight() / 5;
        camera1 = new OrthographicCamera(miniCamWidth, miniCamHeight);
        camera1.position.set(miniCamWidth * 0.5f, miniCamHeight * 0.5f, 0f);
        // setToOrtho recentres the camera on the viewport with y pointing up, matching the
        // position set just above.
        camera1.setToOrtho(false, miniCamWidth, miniCamHeight);
        camera1.update();
        // The world has gravity of -9.8 on y and body sleeping disabled. The RayHandler casts its
        // rays against this world, and the debug renderer draws it.
        world = new World(new Vector2(0, -9.8f), false);

        // These static switches are set before the RayHandler is built, because it reads them when
        // creating its shaders.
        RayHandler.setGammaCorrection(true);
        RayHandler.useDiffuseLight(true);
        rayHandler = new RayHandler(world);
        rayHandler.setCulling(true);
        // Lights use camera1's projection, so their positions and distances are in the
        // one-fifth-scale units.
        rayHandler.setCombinedMatrix(camera1.combined);

        rayHandler.setBlurNum(1);

        // Mid-grey ambient at 0.9 alpha keeps the unlit parts of the scene visible under the light
        // layer.
        rayHandler.setAmbientLight(0.5f, 0.5f, 0.5f, 0.9f);

        // The filter is static on the light base class, so although it is called through ConeLight
        // it applies to lights of every type.
        ConeLight.setGlobalContactFilter((short) 1, (short) 1, (short) 1);
        // Needs rayHandler and miniCamHeight, so it must follow both.
        light_load();

        sound_load();

        car_start_anim = new ParticleEffect();
        car_start_anim.load(Gdx.files.internal("data/smoke.p"), Gdx.files.internal("data"));
        // Started here but not placed; foreground_load sets its position relative to the chosen
        // car.
        car_start_anim.start();

        // Runs after car_light and car_start_anim exist, because it positions both relative to the
        // car sprite.
        foreground_load();

        resetCamera();
    }


    @Override
    public void resume() {
        // Any earlier effect is released first, so repeated resumes do not pile up effects.
        if (smoke != null)
            smoke.dispose();
        smoke = new ParticleEffect();
        smoke.load(Gdx.files.internal("data/all.p"), Gdx.files.internal("data"));
        smoke.start();
        smoke.setPosition(0, 0);
        // The first emitter's spawn area is widened to the screen height on both axes, so the
        // burst covers the screen.
        smoke.getEmitters().get(0).getSpawnWidth().setHighMax(Gdx.graphics.getHeight());
        smoke.getEmitters().get(0).getSpawnHeight().setHighMax(Gdx.graphics.getHeight());

        // draw counts scount down once per frame and disposes the effect when the count, checked
        // before decrementing, reaches 0. That is on the 501st frame after resume.
        smoke_flag = true;
        scount = 500;
    }


    /**
     * Releases any previous clip, then loads one only when soundTest is set. soundType 0, 1 and 2
     * pick the first three tracks, and every other value falls through to the fourth.
     */
    private void sound_load() {
        if (sound != null) {
            sound.dispose();
            sound = null;
        }

        if (Config.soundTest) {
            if (Integer.valueOf(Config.soundType) == 0) {
                sound = Gdx.audio.newMusic(Gdx.files.internal("data/ferrari1.mp3"));
            } else if (Integer.valueOf(Config.soundType) == 1) {
                sound = Gdx.audio.newMusic(Gdx.files.internal("data/ferrari2.mp3"));
            } else if (Integer.valueOf(Config.soundType) == 2) {
                sound = Gdx.audio.newMusic(Gdx.files.internal("data/ferrari3.mp3"));
            } else {
                sound = Gdx.audio.newMusic(Gdx.files.internal("data/ferrari4.mp3"));
            }
            // Not looping, so draw can tell from isPlaying when the clip has finished.
            sound.setLooping(false);
        }
    }

    /**
     * Maps screen pixels to a centred, y-up space at one unit per 10 pixels. On an 800x600 screen,
     * (400, 300) gives (40 - 40, 30 - 30) = (0, 0), and (0, 0) gives (-40, 30).
     */
    public Vector2 gdxCoordinateToBox2D(float x, float y) {
        return new Vector2((x / 10) - (Gdx.graphics.getWidth() / 20f), (Gdx.graphics.getHeight() / 20f) - (y / 10));
    }

    public void carlight_load() {
        if (car_light != null) {
            // The sprite owns its texture here, so the texture is released along with the sprite.
            car_light.getTexture().dispose();
            car_light = null;
        }

        if (Config.carlightTest) {
            Texture texture = new Texture(Gdx.files.internal("data/car_head_light.png"));
            car_light = new Sprite(texture);
            // Sprite.scale adds to the current scale, so with sW = 1080 the sprite ends at 1 +
            // 0.54 = 1.54 times its size.
            car_light.scale(sW / 2000f);
            // Centres the glow at 60% of the width and 25% of the height. foreground_load
            // overrides this with car-specific offsets.
            car_light.setPosition(sW * 0.6f - car_light.getWidth() / 2, sH * 0.25f - car_light.getHeight() / 2);
        }
    }

    public void light_load() {
        // Every existing light is removed from the RayHandler before new ones are made, so
        // changing a setting never leaves stale lights.
        if (lightSlot1 != null) {
            lightSlot1.remove();
            lightSlot1 = null;
        }
        if (lightSlot2 != null) {
            lightSlot2.remove();
            lightSlot2 = null;
        }
        if (lightSlot3 != null) {
            lightSlot3.remove();
            lightSlot3 = null;
        }
        if (lightSlot4 != null) {
            lightSlot4.remove();
            lightSlot4 = null;
        }
        if (Config.carTest) {
            // lighttypelist picks cones (0), directional lights (1) or, for any other value, point
            // lights. lightposlist picks the slots: 0 uses 2 and 4, 1 uses 1 and 3, 2 uses 1 and
            // 4, and 3 uses all four. Any other lightposlist value creates no lights.
            if (Integer.valueOf(Config.lighttypelist) == 0) {
                if (Integer.valueOf(Config.lightposlist) == 0) {
                    // Cone arguments are 1000 rays, distance 500, position, then direction and
                    // half-angle in degrees. The starting directions 35, 120, 300 and 240 are
                    // where draw's sweep starts.
                    lightSlot2 = new ConeLight(rayHandler, 1000, Color.BLUE, 500, 0, 0, 35, 20);
                    lightSlot4 = new ConeLight(rayHandler, 1000, Color.WHITE, 500, miniCamHeight, 0, 120, 25);
                    // Zero softness and no x-ray give hard-edged light that is blocked by
                    // fixtures.
                    lightSlot2.setSoftnessLength(0);
                    lightSlot2.setXray(false);
                    lightSlot4.setSoftnessLength(0);
                    lightSlot4.setXray(false);
                } else if (Integer.valueOf(Config.lightposlist) == 1) {
                    lightSlot1 = new ConeLight(rayHandler, 1000, Color.RED, 500, 0, miniCamHeight, 300, 20);
                    lightSlot3 = new ConeLight(rayHandler, 1000, Color.GREEN, 500, miniCamHeight, miniCamHeight, 240, 20);
                    lightSlot1.setSoftnessLength(0);
                    lightSlot1.setXray(false);
                    lightSlot3.setSoftnessLength(0);
                    lightSlot3.setXray(false);
                } else if (Integer.valueOf(Config.lightposlist) == 2) {
                    lightSlot1 = new ConeLight(rayHandler, 1000, Color.RED, 500, 0, miniCamHeight, 300, 20);
                    lightSlot4 = new ConeLight(rayHandler, 1000, Color.WHITE, 500, miniCamHeight, 0, 120, 25);
                    lightSlot1.setSoftnessLength(0);
                    lightSlot1.setXray(false);
                    lightSlot4.setSoftnessLength(0);
                    lightSlot4.setXray(false);
                } else if (Integer.valueOf(Config.lightposlist) == 3) {
                    lightSlot1 = new ConeLight(rayHandler, 1000, Color.RED, 500, 0, miniCamHeight, 300, 20);
                    lightSlot2 = new ConeLight(rayHandler, 1000, Color.BLUE, 500, 0, 0, 35, 20);
                    lightSlot3 = new ConeLight(rayHandler, 1000, Color.GREEN, 500, miniCamHeight, miniCamHeight, 240, 20);
                    lightSlot4 = new ConeLight(rayHandler, 1000, Color.WHITE, 500, miniCamHeight, 0, 120, 25);
                    lightSlot1.setSoftnessLength(0);
                    lightSlot1.setXray(false);
                    lightSlot2.setSoftnessLength(0);
                    lightSlot2.setXray(false);
                    lightSlot3.setSoftnessLength(0);
                    lightSlot3.setXray(false);
                    lightSlot4.setSoftnessLength(0);
                    lightSlot4.setXray(false);
                }
            } else if (Integer.valueOf(Config.lighttypelist) == 1) {
                if (Integer.valueOf(Config.lightposlist) == 0) {
                    // Directional lights take rays, colour and direction only. setPosition is
                    // called as for the other types, and draw later rotates the direction.
                    lightSlot2 = new DirectionalLight(rayHandler, 200, Color.BLUE, 90);
                    lightSlot4 = new DirectionalLight(rayHandler, 200, Color.WHITE, 270);
                    lightSlot2.setPosition(0, 0);
                    lightSlot4.setPosition(miniCamHeight, 0);
                    lightSlot2.setSoftnessLength(0);
                    lightSlot2.setXray(false);
                    lightSlot4.setSoftnessLength(0);
                    lightSlot4.setXray(false);
                } else if (Integer.valueOf(Config.lightposlist) == 1) {
                    lightSlot1 = new DirectionalLight(rayHandler, 200, Color.GREEN, 0);
                    lightSlot3 = new DirectionalLight(rayHandler, 200, Color.RED, 180);
                    lightSlot1.setPosition(0, miniCamHeight);
                    lightSlot3.setPosition(miniCamHeight, miniCamHeight);
                    lightSlot1.setSoftnessLength(0);
                    lightSlot1.setXray(false);
                    lightSlot3.setSoftnessLength(0);
                    lightSlot3.setXray(false);
                } else if (Integer.valueOf(Config.lightposlist) == 2) {
                    lightSlot1 = new DirectionalLight(rayHandler, 200, Color.GREEN, 0);
                    lightSlot4 = new DirectionalLight(rayHandler, 2000, Color.WHITE, 270);
                    lightSlot1.setPosition(0, miniCamHeight);
                    lightSlot4.setPosition(miniCamHeight, 0);
                    lightSlot1.setSoftnessLength(0);
                    lightSlot1.setXray(false);
                    lightSlot4.setSoftnessLength(0);
                    lightSlot4.setXray(false);
                } else if (Integer.valueOf(Config.lightposlist) == 3) {
                    lightSlot1 = new DirectionalLight(rayHandler, 200, Color.GREEN, 0);
                    lightSlot2 = new DirectionalLight(rayHandler, 200, Color.BLUE, 90);
                    lightSlot3 = new DirectionalLight(rayHandler, 200, Color.RED, 180);
                    lightSlot4 = new DirectionalLight(rayHandler, 200, Color.WHITE, 270);
                    lightSlot1.setPosition(0, miniCamHeight);
                    lightSlot2.setPosition(0, 0);
                    lightSlot3.setPosition(miniCamHeight, miniCamHeight);
                    lightSlot4.setPosition(miniCamHeight, 0);
                    lightSlot1.setSoftnessLength(0);
                    lightSlot1.setXray(false);
                    lightSlot2.setSoftnessLength(0);
                    lightSlot2.setXray(false);
                    lightSlot3.setSoftnessLength(0);
                    lightSlot3.setXray(false);
                    lightSlot4.setSoftnessLength(0);
                    lightSlot4.setXray(false);
                }
            } else {
                if (Integer.valueOf(Config.lightposlist) == 0) {
                    // Point lights use 120 rays and reach 1000 units, well beyond the one-fifth
                    // viewport.
                    lightSlot2 = new PointLight(rayHandler, 120, Color.BLUE, 1000, 0, 0);
                    lightSlot4 = new PointLight(rayHandler, 120, Color.WHITE, 1000, miniCamHeight, 0);
                    lightSlot2.setSoftnessLength(0);
                    lightSlot2.setXray(false);
                    lightSlot4.setSoftnessLength(0);
                    lightSlot4.setXray(false);
                } else if (Integer.valueOf(Config.lightposlist) == 1) {
                    lightSlot1 = new PointLight(rayHandler, 120, Color.GREEN, 1000, 0, miniCamHeight);
                    lightSlot3 = new PointLight(rayHandler, 120, Color.RED, 1000, miniCamHeight, miniCamHeight);
                    lightSlot1.setSoftnessLength(0);
                    lightSlot1.setXray(false);
                    lightSlot3.setSoftnessLength(0);
                    lightSlot3.setXray(false);
                } else if (Integer.valueOf(Config.lightposlist) == 2) {
                    lightSlot1 = new PointLight(rayHandler, 120, Color.GREEN, 1000, 0, miniCamHeight);
                    lightSlot4 = new PointLight(rayHandler, 120, Color.WHITE, 1000, miniCamHeight, 0);
                    lightSlot1.setSoftnessLength(0);
                    lightSlot1.setXray(false);
                    lightSlot4.setSoftnessLength(0);
                    lightSlot4.setXray(false);
                } else if (Integer.valueOf(Config.lightposlist) == 3) {
                    lightSlot1 = new PointLight(rayHandler, 120, Color.GREEN, 1000, 0, miniCamHeight);
                    lightSlot2 = new PointLight(rayHandler, 120, Color.BLUE, 1000, 0, 0);
                    lightSlot3 = new PointLight(rayHandler, 120, Color.RED, 1000, miniCamHeight, miniCamHeight);
                    lightSlot4 = new PointLight(rayHandler, 120, Color.WHITE, 1000, miniCamHeight, 0);
                    lightSlot1.setSoftnessLength(0);
                    lightSlot1.setXray(false);
                    lightSlot2.setSoftnessLength(0);
                    lightSlot2.setXray(false);
                    lightSlot3.setSoftnessLength(0);
                    lightSlot3.setXray(false);
                    lightSlot4.setSoftnessLength(0);
                    lightSlot4.setXray(false);
                }
            }
        }

        // Recorded even when carTest is off, so draw's slot checks always match the latest
        // setting.
        lightpos = Integer.valueOf(Config.lightposlist);
    }

    public void foreground_load() {
        if (fore != null)
            fore.dispose();
        if (car != null) {
            car.getTexture().dispose();
            car = null;
        }
        // Indexes 0 to 3 pick the first four cars, and any other value picks the fifth.
        int foreIndex = Integer.valueOf(Config.foregroundlist);
        if (foreIndex == 0) {
            fore = new Texture(Gdx.files.internal("data/foreground/car1.png"));
        } else if (foreIndex == 1) {
            fore = new Texture(Gdx.files.internal("data/foreground/car2.png"));
        } else if (foreIndex == 2) {
            fore = new Texture(Gdx.files.internal("data/foreground/car3.png"));
        } else if (foreIndex == 3) {
            fore = new Texture(Gdx.files.internal("data/foreground/car4.png"));
        } else {
            fore = new Texture(Gdx.files.internal("data/foreground/car5.png"));
        }
        // Linear filtering keeps the scaled car smooth.
        fore.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        car = new Sprite(fore);
        // Portrait scales the car by sW/720 (1080 wide gives 1.5x). Landscape scales it by sH/880.
        // Both offsets are taken from the screen height.
        if (sW < sH) {
            float pos = Gdx.graphics.getHeight() * 0.1f;
            car.setSize(fore.getWidth() * (sW / 720f), fore.getHeight() * (sW / 720f));
            car.setPosition(Gdx.graphics.getHeight() * 0.1f, pos);
        } else {
            float pos = Gdx.graphics.getHeight() * 0.08f;
            car.setSize(fore.getWidth() * (sH / 880f), fore.getHeight() * (sH / 880f));
            car.setPosition(Gdx.graphics.getHeight() * 0.25f, pos);
        }

        if (Config.carlightTest) {
            // Per-car fractions of the car's size place the headlight glow and the start effect on
            // each image. These placements are skipped when carlightTest is off, because car_light
            // would be null.
            if (foreIndex == 0) {
                car_light.setPosition(car.getX() + car.getWidth() * 0.3188f - car_light.getWidth() * 0.54f, car.getY() + car.getHeight() * 0.59f - car_light.getHeight() * 0.57f);
                car_start_anim.setPosition(car.getX() + car.getWidth() * 0.94f, car.getY() + car.getHeight() * 0.54f);
            } else if (foreIndex == 1) {
                car_light.setPosition(car.getX() + car.getWidth() * 0.5411f - car_light.getWidth() * 0.54f, car.getY() + car.getHeight() * 0.47f - car_light.getHeight() * 0.57f);
                car_start_anim.setPosition(car.getX() + car.getWidth() * 0.84f, car.getY() + car.getHeight() * 0.58f);
            } else if (foreIndex == 2) {
                car_light.setPosition(car.getX() + car.getWidth() * 0.5522f - car_light.getWidth() * 0.54f, car.getY() + car.getHeight() * 0.51f - car_light.getHeight() * 0.57f);
                car_start_anim.setPosition(car.getX() + car.getWidth() * 0.83f, car.getY() + car.getHeight() * 0.58f);
            } else if (foreIndex == 3) {
                car_light.setPosition(car.getX() + car.getWidth() * 0.4033f - car_light.getWidth() * 0.54f, car.getY() + car.getHeight() * 0.5f - car_light.getHeight() * 0.57f);
                car_start_anim.setPosition(car.getX() + car.getWidth() * 0.86f, car.getY() + car.getHeight() * 0.6f);
            } else {
                car_light.setPosition(car.getX() + car.getWidth() * 0.26f - car_light.getWidth() * 0.54f, car.getY() + car.getHeight() * 0.415f - car_light.getHeight() * 0.57f);
                car_start_anim.setPosition(car.getX() + car.getWidth() * 0.94f, car.getY() + car.getHeight() * 0.54f);
            }
        }
    }

    public void background_load() {
        if (bg != null) {
            bg.dispose();
            bg = null;
        }

        // Indexes 0 to 9 map to the first ten backgrounds, and any other value loads the eleventh.
        backgroundIndex = Integer.valueOf(Config.backgroundlist);
        if (backgroundIndex == 0) {
            bg = new Texture(Gdx.files.internal("data/background/back1.jpg"));
        } else if (backgroundIndex == 1) {
            bg = new Texture(Gdx.files.internal("data/background/back2.jpg"));
        } else if (backgroundIndex == 2) {
            bg = new Texture(Gdx.files.internal("data/background/back3.jpg"));
        } else if (backgroundIndex == 3) {
            bg = new Texture(Gdx.files.internal("data/background/back4.jpg"));
        } else if (backgroundIndex == 4) {
            bg = new Texture(Gdx.files.internal("data/background/back5.jpg"));
        } else if (backgroundIndex == 5) {
            bg = new Texture(Gdx.files.internal("data/background/back6.jpg"));
        } else if (backgroundIndex == 6) {
            bg = new Texture(Gdx.files.internal("data/background/back7.jpg"));
        } else if (backgroundIndex == 7) {
            bg = new Texture(Gdx.files.internal("data/background/back8.jpg"));
        } else if (backgroundIndex == 8) {
            bg = new Texture(Gdx.files.internal("data/background/back9.jpg"));
        } else if (backgroundIndex == 9) {
            bg = new Texture(Gdx.files.internal("data/background/back10.jpg"));
        } else {
            bg = new Texture(Gdx.files.internal("data/background/back11.jpg"));
        }
    }

    @Override
    public void dispose() {
        // Assumes show has run, since batch, fore, car_start_anim, bg, rayHandler, world and
        // renderer are used without null checks.
        batch.dispose();
        if (backgroundAtlas != null)
            backgroundAtlas.dispose();
        fore.dispose();
        car_start_anim.dispose();
        bg.dispose();
        if (sound != null)
            sound.dispose();
        rayHandler.dispose();
        world.dispose();
        renderer.dispose();
        if (car_light != null)
            car_light.getTexture().dispose();
        if (smoke != null)
            smoke.dispose();
        // Flags the scroll state inactive after this screen's resources are released.
        scroll.state.active = false;
    }

    @Override
    public void resize(int width, int height) {
        if (width > height) {
            w = Gdx.graphics.getHeight();
            h = Gdx.graphics.getWidth();
            scroll.state.landscape = true;
        } else {
            w = Gdx.graphics.getWidth();
            h = Gdx.graphics.getHeight();
            scroll.state.landscape = false;
        }
        // Both foreground_load and resetCamera size things from sW and sH, so they are rerun with
        // the new values.
        sW = width;
        sH = height;
        foreground_load();
        resetCamera();
    }

    @Override
    public void render(float delta) {
        // Unless scrolling is manual, the position is taken from resolver.getxOffset() every
        // frame.
        if (!scroll.state.manualScroll)
            scroll.state.position = resolver.getxOffset();
        draw(delta);
    }

    /**
     * Holds the lightposlist value from the last light_load. draw uses it to decide which light
     * slots exist.
     */
    int lightpos;
    double pitch, roll;
    double gravityX = 0, gravityY = 0;
    Vector3 gravityVector = new Vector3(0, 0, 0);
    Vector2 origin2D = new Vector2(0, 0);
    Vector2 lastGravity = new Vector2(0, 0);
    /**
     * Set by touchDown and consumed by draw once the clip is not playing. A tap during playback
     * therefore queues one replay after the clip ends.
     */
    boolean carsound = false;
    boolean smoke_flag = false;
    int scount = 500;

    private void draw(float delta) {
        super.render(delta);
        if (isAndroid && resolver != null) {
            // Pans the main camera with the scroll offset. With sW = 1080 and an offset of 100,
            // its x becomes 540 - 100 = 440.
            camera.position.x = sW / 2.0f - ScrollController.offset;
        }
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_TEXTURE_2D);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // Settings changes arrive as Config flags and are applied here on the render thread. Each
        // flag is cleared after its reload, so the reload runs once.
        if (Config.sound_load) {
            sound_load();
            Config.sound_load = false;
        }
        if (Config.light_load) {
            carlight_load();
            Config.light_load = false;
        }
        if (Config.foreground_load) {
            foreground_load();
            Config.foreground_load = false;
        }
        if (Config.background_load) {
            background_load();
            Config.background_load = false;
        }

        // car_load rebuilds the lights rather than the car sprite, which foreground_load handles.
        if (Config.car_load) {
            light_load();
            Config.car_load = false;
        }

        GL20 gl = Gdx.graphics.getGL20();
        gl.glClearColor(0, 0, 0, 1);
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();

        // The background is opaque, so blending is off while it is drawn.
        batch.disableBlending();
        // In portrait the background is a square as wide as the screen is tall (1920x1920 on a
        // 1080x1920 screen). The extra width is what the camera pans across.
        if (sW < sH) {
            batch.draw(bg, 0, 0, Gdx.graphics.getHeight(), Gdx.graphics.getHeight());
        } else {
            batch.draw(bg, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
        // Particles are drawn with a z offset of 10 and additive blending (SRC_ALPHA, ONE), so
        // overlapping smoke brightens.
        batch.getTransformMatrix().idt().translate(0, 0, 10);
        batch.enableBlending();   //smoke
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        car_start_anim.draw(batch, delta);
        if (smoke != null)
            smoke.draw(batch, delta);
        // Restores normal alpha blending and the identity transform before the car is drawn.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.getTransformMatrix().idt();

        batch.disableBlending();
        batch.enableBlending();
        car.draw(batch);

        if (Config.carlightTest) {
            // The glow alpha rises from 0.5 to 0.95 over counts 0 to 45, then falls back to 0.49
            // at 91. Without carTest the counter stays at 0, so the glow holds at 0.5.
            if (lightCycleCounter <= 45)
                car_light.draw(batch, (0.5f + (float) lightCycleCounter / 100));
            else
                car_light.draw(batch, (0.95f - ((float) (lightCycleCounter - 45) / 100)));
        }
        batch.disableBlending();
        batch.end();

        if (Config.carTest) {
            renderer.render(world, camera1.combined);
            // width * 0.1 is half of miniCamWidth, so at zero offset camera1 stays centred as in
            // show. Scrolling moves it at 1/5.5 of the offset, so the lights trail the main
            // camera.
            camera1.position.set(Gdx.graphics.getWidth() * 0.1f - ScrollController.offset / 5.5f, Gdx.graphics.getHeight() * 0.1f, 0f);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            // Compares the value before incrementing. Once the counter reaches 91, it gives each
            // existing slot a random opaque colour and restarts at 0.
            if (lightCycleCounter++ > 90) {
                if (lightpos == 1 || lightpos == 2 || lightpos == 3)
                    lightSlot1.setColor(randomSource.nextFloat(), randomSource.nextFloat(), randomSource.nextFloat(), 1.0f);
                if (lightpos == 0 || lightpos == 3)
                    lightSlot2.setColor(randomSource.nextFloat(), randomSource.nextFloat(), randomSource.nextFloat(), 1.0f);
                if (lightpos == 1 || lightpos == 3)
                    lightSlot3.setColor(randomSource.nextFloat(), randomSource.nextFloat(), randomSource.nextFloat(), 1.0f);
                if (lightpos == 0 || lightpos == 2 || lightpos == 3)
                    lightSlot4.setColor(randomSource.nextFloat(), randomSource.nextFloat(), randomSource.nextFloat(), 1.0f);
                lightCycleCounter = 0;
            }
            // In the first half each light turns 45 degrees from its start, for example slot1 from
            // 300 down to 255. In the second half it turns back, reaching 301 at count 91.
            if (lightCycleCounter <= 45) {
                if (lightpos == 1 || lightpos == 2 || lightpos == 3)
                    lightSlot1.setDirection(300 - lightCycleCounter);
                if (lightpos == 0 || lightpos == 3)
                    lightSlot2.setDirection(lightCycleCounter + 35);
                if (lightpos == 1 || lightpos == 3)
                    lightSlot3.setDirection(240 - lightCycleCounter);
                if (lightpos == 0 || lightpos == 2 || lightpos == 3) {
                    lightSlot4.setDirection(lightCycleCounter + 120);
                }
            } else {
                if (lightpos == 1 || lightpos == 2 || lightpos == 3)
                    lightSlot1.setDirection((lightCycleCounter - 45) + 255);
                if (lightpos == 0 || lightpos == 3)
                    lightSlot2.setDirection(80 - (lightCycleCounter - 45));
                if (lightpos == 1 || lightpos == 3)
                    lightSlot3.setDirection((lightCycleCounter - 45) + 195);
                if (lightpos == 0 || lightpos == 2 || lightpos == 3) {
                    lightSlot4.setDirection(165 - (lightCycleCounter - 45));
                }
            }
            camera1.update();
            // Refreshed after camera1 moves, or the lights would be drawn with the previous
            // frame's projection.
            rayHandler.setCombinedMatrix(camera1.combined);
            rayHandler.updateAndRender();
            // Uses a fixed 1/60-second step whatever the frame delta.
            world.step(1 / 60f, 6, 2);
        }
        batch.begin();
        // Draws the scroll layer in its own batch pass, after the lights, using the position
        // render set.
        scroll.draw(scroll.state.position);
        batch.end();

        if (Config.soundTest) {
            if (carsound && !sound.isPlaying()) {
                carsound = false;
                sound.play();
                // While the clip plays, the start effect's transparency curve is raised. The curve
                // below drops it back once the clip stops.
                car_start_anim.getEmitters().get(0).getTransparency().setScaling(new float[]{0, 0.37017545f, 0.6754386f, 0.7754386f, 0});
            }
            if (!sound.isPlaying()) {
                car_start_anim.getEmitters().get(0).getTransparency().setScaling(new float[]{0, 0.02017544f, 0.0754386f, 0.0854386f, 0});
            }
        }

        if (smoke_flag) {
            // Post-decrement, so the effect is disposed on the frame after the count reaches 0.
            // The count is then reset for the next resume.
            if (scount-- <= 0) {
                smoke.dispose();
                smoke = null;
                smoke_flag = false;
                scount = 500;
            }
        }
    }

    //CAMERA
    private void resetCamera() {
        // Rebuilt at the current sW x sH and centred. draw then shifts its x by the scroll offset
        // each frame.
        camera = new OrthographicCamera(sW, sH);
        camera.setToOrtho(false, sW, sH);
        camera.position.set(sW / 2f, sH / 2f, 0);
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        point.x = x;
        point.y = y;
        point.z = 0;
        // Converts the touch into world coordinates in point. The scroll state is given the raw
        // screen coordinates plus the camera.
        camera.unproject(point);
        scroll.state.touchX = x;
        scroll.state.touchY = y;
        scroll.state.update(camera);
        scroll.state.action = "down";
        // the raw screen x, taken before unprojecting
        scroll.state.startX = x;
        // Arms the engine sound. draw starts it on the next frame in which no clip is playing.
        carsound = true;
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        scroll.state.touchX = x;
        scroll.state.touchY = y;
        scroll.state.update(camera);
        scroll.state.action = "up";
        scroll.state.endX = x;
        // Turns the horizontal swipe into a position change: a third of the distance in screen
        // widths. A leftward swipe increases the position.
        scroll.state.delta = (scroll.state.startX - scroll.state.endX) / sW / 3;
        scroll.state.startX = scroll.state.endX;
        // Clamped to 0..1. render overwrites this position every frame unless manualScroll is set.
        scroll.state.position = Math.max(Math.min(scroll.state.position + scroll.state.delta, 1.0f), 0.0f);
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        scroll.state.touchX = x;
        scroll.state.touchY = y;
        scroll.state.update(camera);
        // Dragging only updates the touch state, and the position changes on release.
        scroll.state.action = "move";
        return false;
    }

    /**
     * This and the remaining input callbacks ignore their events and return false, leaving them
     * unhandled.
     */
    @Override
    public boolean mouseMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }
}
